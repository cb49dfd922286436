package epg.cache

import androidx.room.Dao
import androidx.room.Query

/**
 * Each query filters on serverId alone. The update methods change one column and never insert a
 * row: with no row for that serverId they change nothing, and findByServerId returns null.
 */
@Dao
abstract class EpgDao {
    /**
     * Insert the epg information of one server (an EpgUpdateEntity); a row of the same server is
     * replaced.
     */
    abstract fun insert(entity: Any): Long

    /**
     * Delete epg information from db by serverId.
     */
    @Query("DELETE FROM EPG_UPDATE_INFO WHERE serverId = :serverId")
    abstract fun deleteByServerId(serverId: Int)

    /**
     * Find epg information by serverId.
     */
    @Query("SELECT * FROM EPG_UPDATE_INFO WHERE serverId = :serverId")
    abstract fun findByServerId(serverId: Int): EpgUpdateEntity?

    /**
     * Delete all epg information from db.
     */
    @Query("DELETE FROM EPG_UPDATE_INFO")
    abstract fun deleteAll()

    /**
     * Update support epg update info.
     */
    @Query("UPDATE EPG_UPDATE_INFO SET supportAllEpg = :supportAllEpg WHERE serverId = :serverId")
    abstract fun updateSupportAllEpg(serverId: Int, supportAllEpg: Int)

    /**
     * Update last request epg update time.
     */
    @Query("UPDATE EPG_UPDATE_INFO SET lastRequestEpgUpdateTimeMs = :time WHERE serverId = :serverId")
    abstract fun updateLastRequestTime(serverId: Int, time: Long)

    /**
     * Update last success epg update time.
     */
    @Query("UPDATE EPG_UPDATE_INFO SET lastSuccessEpgUpdateTimeMs = :time WHERE serverId = :serverId")
    abstract fun updateLastSuccessTime(serverId: Int, time: Long)

    /**
     * Update last epg update status.
     */
    @Query("UPDATE EPG_UPDATE_INFO SET lastEpgUpdateStatus = :status WHERE serverId = :serverId")
    abstract fun updateLastEpgUpdateStatus(serverId: Int, status: Int)

    // The steps of one EPG update under the names the update jobs use: request sent, answer
    // stored, failed with a status.
    fun updateStart(serverId: Int, requestTimeMs: Long) = updateLastRequestTime(serverId, requestTimeMs)

    fun updateSuccess(serverId: Int, successTimeMs: Long) = updateLastSuccessTime(serverId, successTimeMs)

    fun updateFailed(serverId: Int, status: Int) = updateLastEpgUpdateStatus(serverId, status)
}
