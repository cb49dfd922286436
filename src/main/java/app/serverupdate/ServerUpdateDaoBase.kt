/*
 * Declares Room queries on server_update_mgr. Each query is keyed by server_id, the table's
 * primary key, so each acts on at most one row.
 */
package app.serverupdate

import androidx.room.Dao
import androidx.room.Query

/**
 * Rows of server_update_mgr, selected by server_id; ServerUpdateDao is the implementation.
 */
@Dao
abstract class ServerUpdateDaoBase {
    /**
     * When the server has no row, nothing is deleted.
     */
    @Query("DELETE FROM server_update_mgr WHERE server_id=:serverId")
    abstract fun deleteByServerId(serverId: Int)

    /**
     * Returns null when the server has no row yet.
     */
    @Query("SELECT * FROM server_update_mgr WHERE server_id=:serverId")
    abstract fun findByServerId(serverId: Int): ServerUpdateEntity?

    /**
     * Marks the last refresh as failed (status 2) with its reason.
     */
    @Query("UPDATE server_update_mgr SET last_server_update_status=2, last_server_update_error_reason=:reason WHERE server_id=:serverId")
    abstract fun updateErrorReason(serverId: Int, reason: String?)

    /**
     * Changes only the apply time. Status, reason and counts stay as they are.
     */
    @Query("UPDATE server_update_mgr SET last_apply_time_ms=:applyTimeMs WHERE server_id=:serverId")
    abstract fun updateApplyTime(serverId: Int, applyTimeMs: Long)

    /**
     * Sets status 3 with the request time. A reason stored by an earlier failure is kept.
     */
    @Query("UPDATE server_update_mgr SET last_request_server_update_time=:timeMs, last_server_update_status=3 WHERE server_id=:serverId")
    abstract fun updateRequestStatus(serverId: Int, timeMs: Long)

    /**
     * Records a success: status 1 and both times. The seven counts go to the last_update_*
     * columns, the pending counts, not to the current totals, and the error reason is left
     * unchanged.
     */
    @Query("UPDATE server_update_mgr SET last_success_server_update_time=:successTimeMs, last_apply_time_ms=:applyTimeMs, last_server_update_status=1, last_update_tv_group_count=:currentTvGroup, last_update_tv_channel_count=:currentTvChannel, last_update_radio_content_count=:currentRadioContent, last_update_vod_group_count=:currentVodGroup, last_update_vod_content_count=:currentVodContent, last_update_series_group_count=:currentSeriesGroup, last_update_series_content_count=:currentSeriesContent WHERE server_id=:serverId")
    abstract fun updateSyncResult(
        serverId: Int,
        successTimeMs: Long,
        applyTimeMs: Long,
        currentTvGroup: Int,
        currentTvChannel: Int,
        currentRadioContent: Int,
        currentVodGroup: Int,
        currentVodContent: Int,
        currentSeriesGroup: Int,
        currentSeriesContent: Int,
    )
}
