package epg.cache

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * One row per server, keyed by serverId. The request and success times are set by separate DAO
 * calls, so the two values need not match.
 */
data class EpgUpdateEntity(
    @PrimaryKey
    @ColumnInfo(name = "serverId")
    val serverId: Int,
    @ColumnInfo(name = "supportAllEpg")
    var supportAllEpg: Int,
    @ColumnInfo(name = "lastEpgUpdateStatus")
    var lastEpgUpdateStatus: Int,               // various status on request allEpg from server.
    @ColumnInfo(name = "lastRequestEpgUpdateTimeMs")
    var lastRequestEpgUpdateTimeMs: Long,       // time of sending EPG update request.
    @ColumnInfo(name = "lastSuccessEpgUpdateTimeMs")
    var lastSuccessEpgUpdateTimeMs: Long        // time of receiving EPG update response.
) {
    override fun toString(): String {
        return "[EpgUpdateEntity] - serverId:$serverId, supportAllEpg:$supportAllEpg, lastEpgUpdateStatus:$lastEpgUpdateStatus," +
                " lastRequestEpgUpdateTimeMs:$lastRequestEpgUpdateTimeMs, lastSuccessEpgUpdateTimeMs:$lastSuccessEpgUpdateTimeMs, "
    }
}
