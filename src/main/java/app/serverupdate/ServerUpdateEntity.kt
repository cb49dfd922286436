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
)
