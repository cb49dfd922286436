/*
 * Maps one server_update_mgr row, keyed by server_id, as a Room entity whose columns are mutable
 * @JvmField fields. The properties in the body are aliases: each reads and writes exactly one
 * column, so a write through any alias changes the same stored value. The counts come in two sets:
 * the current totals in the *_count columns and the counts of the last refresh in the
 * last_update_*_count columns.
 */
package app.serverupdate

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Refresh bookkeeping of one server: last request and success times, status and error reason,
 * the current totals and the counts of the last refresh.
 */
@Entity(tableName = "server_update_mgr")
data class ServerUpdateEntity(
    @PrimaryKey
    @ColumnInfo(name = "server_id")
    @JvmField
    var serverId: Int,

    @ColumnInfo(name = "last_request_server_update_time")
    @JvmField
    var lastRequestServerUpdateTime: Long,

    @ColumnInfo(name = "last_success_server_update_time")
    @JvmField
    var lastSuccessServerUpdateTime: Long,

    @ColumnInfo(name = "last_server_update_status")
    @JvmField
    var lastServerUpdateStatus: Int,

    @ColumnInfo(name = "last_server_update_error_reason")
    @JvmField
    var lastServerUpdateErrorReason: String?,

    @ColumnInfo(name = "last_apply_time_ms")
    @JvmField
    var lastApplyTimeMs: Long,

    @ColumnInfo(name = "tv_group_count")
    @JvmField
    var tvGroupCount: Int,

    @ColumnInfo(name = "tv_channel_count")
    @JvmField
    var tvChannelCount: Int,

    @ColumnInfo(name = "radio_content_count")
    @JvmField
    var radioContentCount: Int,

    @ColumnInfo(name = "vod_group_count")
    @JvmField
    var vodGroupCount: Int,

    @ColumnInfo(name = "vod_content_count")
    @JvmField
    var vodContentCount: Int,

    @ColumnInfo(name = "series_group_count")
    @JvmField
    var seriesGroupCount: Int,

    @ColumnInfo(name = "series_content_count")
    @JvmField
    var seriesContentCount: Int,

    @ColumnInfo(name = "last_update_tv_group_count")
    @JvmField
    var lastUpdateTvGroupCount: Int,

    @ColumnInfo(name = "last_update_tv_channel_count")
    @JvmField
    var lastUpdateTvChannelCount: Int,

    @ColumnInfo(name = "last_update_radio_content_count")
    @JvmField
    var lastUpdateRadioContentCount: Int,

    @ColumnInfo(name = "last_update_vod_group_count")
    @JvmField
    var lastUpdateVodGroupCount: Int,

    @ColumnInfo(name = "last_update_vod_content_count")
    @JvmField
    var lastUpdateVodContentCount: Int,

    @ColumnInfo(name = "last_update_series_group_count")
    @JvmField
    var lastUpdateSeriesGroupCount: Int,

    @ColumnInfo(name = "last_update_series_content_count")
    @JvmField
    var lastUpdateSeriesContentCount: Int,
) {
    // The in-memory names the servers use for the same values (see ServerState): the refresh
    // times and status, the applied counts (current totals) and the pending counts (of the last
    // refresh), in the order live groups, TV channels, radio channels, VOD groups, VOD contents,
    // series groups, series contents.
    var lastRequestUpdateTimeMs: Long
        get() = lastRequestServerUpdateTime
        set(value) { lastRequestServerUpdateTime = value }
    var lastSuccessUpdateTimeMs: Long
        get() = lastSuccessServerUpdateTime
        set(value) { lastSuccessServerUpdateTime = value }
    // Reads and writes last_apply_time_ms, the column that updateApplyTime and updateSyncResult
    // set.
    var applyTimeMs: Long
        get() = lastApplyTimeMs
        set(value) { lastApplyTimeMs = value }
    // Holds the codes listed in ServerState, e.g. 3 while a refresh runs, as updateRequestStatus
    // sets it.
    var updateStatus: Int
        get() = lastServerUpdateStatus
        set(value) { lastServerUpdateStatus = value }
    // Null when no reason is stored. updateErrorReason writes it together with status 2.
    var updateFailReason: String?
        get() = lastServerUpdateErrorReason
        set(value) { lastServerUpdateErrorReason = value }
    // appliedValue1 to appliedValue7 alias the current totals in the order live groups, TV
    // channels, radio, VOD groups, VOD contents, series groups and series contents.
    var appliedValue1: Int
        get() = tvGroupCount
        set(value) { tvGroupCount = value }
    var appliedValue2: Int
        get() = tvChannelCount
        set(value) { tvChannelCount = value }
    var appliedValue3: Int
        get() = radioContentCount
        set(value) { radioContentCount = value }
    var appliedValue4: Int
        get() = vodGroupCount
        set(value) { vodGroupCount = value }
    var appliedValue5: Int
        get() = vodContentCount
        set(value) { vodContentCount = value }
    var appliedValue6: Int
        get() = seriesGroupCount
        set(value) { seriesGroupCount = value }
    var appliedValue7: Int
        get() = seriesContentCount
        set(value) { seriesContentCount = value }
    // Shares radio_content_count with appliedValue3, so setting either one changes the other.
    var radioChannelCount: Int
        get() = radioContentCount
        set(value) { radioContentCount = value }
    // pendingValue1 to pendingValue7 alias the last_update_* counts in the same order. These are
    // the columns updateSyncResult writes.
    var pendingValue1: Int
        get() = lastUpdateTvGroupCount
        set(value) { lastUpdateTvGroupCount = value }
    var pendingValue2: Int
        get() = lastUpdateTvChannelCount
        set(value) { lastUpdateTvChannelCount = value }
    var pendingValue3: Int
        get() = lastUpdateRadioContentCount
        set(value) { lastUpdateRadioContentCount = value }
    var pendingValue4: Int
        get() = lastUpdateVodGroupCount
        set(value) { lastUpdateVodGroupCount = value }
    var pendingValue5: Int
        get() = lastUpdateVodContentCount
        set(value) { lastUpdateVodContentCount = value }
    var pendingValue6: Int
        get() = lastUpdateSeriesGroupCount
        set(value) { lastUpdateSeriesGroupCount = value }
    var pendingValue7: Int
        get() = lastUpdateSeriesContentCount
        set(value) { lastUpdateSeriesContentCount = value }
    // The updated*Count aliases name the same seven last_update_* columns again, so pendingValue2
    // and updatedTvChannelCount always read the same value.
    var updatedTvGroupCount: Int
        get() = lastUpdateTvGroupCount
        set(value) { lastUpdateTvGroupCount = value }
    var updatedTvChannelCount: Int
        get() = lastUpdateTvChannelCount
        set(value) { lastUpdateTvChannelCount = value }
    var updatedRadioChannelCount: Int
        get() = lastUpdateRadioContentCount
        set(value) { lastUpdateRadioContentCount = value }
    var updatedVodGroupCount: Int
        get() = lastUpdateVodGroupCount
        set(value) { lastUpdateVodGroupCount = value }
    var updatedVodContentCount: Int
        get() = lastUpdateVodContentCount
        set(value) { lastUpdateVodContentCount = value }
    var updatedSeriesGroupCount: Int
        get() = lastUpdateSeriesGroupCount
        set(value) { lastUpdateSeriesGroupCount = value }
    // For example, setting this to 40 makes pendingValue7 read 40 as well.
    var updatedSeriesContentCount: Int
        get() = lastUpdateSeriesContentCount
        set(value) { lastUpdateSeriesContentCount = value }
}
