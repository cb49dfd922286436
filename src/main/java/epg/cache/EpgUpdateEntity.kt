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
    @JvmField val serverId: Int,
    @ColumnInfo(name = "supportAllEpg")
    @JvmField var supportAllEpg: Int,
    @ColumnInfo(name = "lastEpgUpdateStatus")
    @JvmField var lastEpgUpdateStatus: Int,               // various status on request allEpg from server.
    @ColumnInfo(name = "lastRequestEpgUpdateTimeMs")
    @JvmField var lastRequestEpgUpdateTimeMs: Long,       // time of sending EPG update request.
    @ColumnInfo(name = "lastSuccessEpgUpdateTimeMs")
    @JvmField var lastSuccessEpgUpdateTimeMs: Long        // time of receiving EPG update response.
) {
    /**
     * The argument order the server code uses for a fresh row: request time, server, support
     * flag (-1 not known yet), success time, status.
     */
    constructor(
        lastRequestEpgUpdateTimeMs: Long,
        serverId: Int,
        supportAllEpg: Int,
        lastSuccessEpgUpdateTimeMs: Long,
        lastEpgUpdateStatus: Int
    ) : this(serverId, supportAllEpg, lastEpgUpdateStatus, lastRequestEpgUpdateTimeMs, lastSuccessEpgUpdateTimeMs)

    override fun toString(): String {
        return "[EpgUpdateEntity] - serverId:$serverId, supportAllEpg:$supportAllEpg, lastEpgUpdateStatus:$lastEpgUpdateStatus," +
                " lastRequestEpgUpdateTimeMs:$lastRequestEpgUpdateTimeMs, lastSuccessEpgUpdateTimeMs:$lastSuccessEpgUpdateTimeMs, "
    }
}
