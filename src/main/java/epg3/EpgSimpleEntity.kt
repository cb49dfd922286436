/*
 * Lighter query result: the columns of an EpgEntity without epgDesc and rowId, matched by column
 * name, so Room can fill it from epg_programs queries such as EpgDao's getSimple methods.
 */
package epg3

import androidx.room.ColumnInfo

data class EpgSimpleEntity(
    @ColumnInfo(name = "epgKey")
    val epgKey: String,

    @ColumnInfo(name = "serverId")
    val serverId: Int,

    @ColumnInfo(name = "streamId")
    val streamId: Long,

    @ColumnInfo(name = "epgServerId")
    val epgServerId: String,

    @ColumnInfo(name = "epgChannelId")
    val epgChannelId: String,

    @ColumnInfo(name = "epgName")
    val epgName: String,

    @ColumnInfo(name = "startTimeMs")
    val startTimeMs: Long,

    @ColumnInfo(name = "endTimeMs")
    val endTimeMs: Long,

    @ColumnInfo(name = "isCatchup")
    val isCatchup: Int,

    @ColumnInfo(name = "startDateTime")
    val startDateTime: String,

    @ColumnInfo(name = "providerType")
    val providerType: Int,
) {
    /**
     * Same field order as EpgEntity.toString, but prints the stored startDateTime and the raw
     * millisecond times unformatted.
     */
    override fun toString(): String {
        return "EpgSimpleEntity[serverId:${serverId}, streamId:${streamId}, epgName:${epgName}, " +
                "startTimeMs:${startTimeMs}, endTimeMs:${endTimeMs}, isCatchup:${isCatchup}, " +
                "startDateTime:${startDateTime}, providerType:${providerType}"
    }
}
