/*
 * Holds one favorite channel as stored in the favorite channel table, with nested value types for
 * passing channel data and whole favorite groups. The secondary constructor builds an entry from a
 * ChannelData plus a slot number and position. The version 1 to 2 migration in LiveDatabase builds
 * entries field by field from cursor rows.
 */
package tv.solvinia.molprovider.module.db.live.favorite

import androidx.annotation.Keep

@Keep
data class LiveFavoriteChannelEntity(
    val number: Int,
    val favGroupId: Int,
    val serverId: Int,
    val channelType: Int,
    val streamId: Long,
    val groupId: Int,
    val tunerNetId: Int = 0,
    val tunerTpId: Int = 0,
    val tunerTsId: Int = 0,
    val position: Int,
    val displayNumber: Int,
    var name: String = "",
    var logo: String = "",
    val adult: Int = 0,
) {
    /**
     * Maps netId, tpId and tsId onto the tuner fields and always sets displayNumber to -1. For
     * example, position 7 gives an entity with position 7 and displayNumber -1.
     */
    constructor(
        number: Int,
        favGroupId: Int,
        channelData: ChannelData,
        position: Int,
    ) : this(
        number = number,
        favGroupId = favGroupId,
        serverId = channelData.serverId,
        channelType = channelData.channelType,
        streamId = channelData.streamId,
        groupId = channelData.groupId,
        tunerNetId = channelData.netId,
        tunerTpId = channelData.tpId,
        tunerTsId = channelData.tsId,
        position = position,
        displayNumber = -1,
        name = channelData.name,
        logo = channelData.logo,
        adult = channelData.adult,
    )

    /**
     * logo and adult default to "" and 0, the same defaults as the entity and the migration's new
     * columns.
     */
    data class ChannelData(
        @JvmField val serverId: Int,
        @JvmField val groupId: Int,
        @JvmField val streamId: Long,
        @JvmField val channelType: Int,
        @JvmField val netId: Int,
        @JvmField val tpId: Int,
        @JvmField val tsId: Int,
        @JvmField val name: String,
        @JvmField val logo: String = "",
        @JvmField val adult: Int = 0,
    )

    data class FavChannelData(
        @JvmField val favChannel: ChannelData,
        @JvmField val position: Int,
    )

    /**
     * A favorite group's id and channel type, with its channels and their positions.
     */
    data class FavGroupData(
        @JvmField val favGroupId: Int,
        @JvmField val channelType: Int,
        @JvmField val favChannels: List<FavChannelData>,
    )

    companion object {
        // The migration interpolates this name into every statement, so changing it changes which
        // table all of them touch.
        const val TB_NAME = "favorite_channel"
    }
}
