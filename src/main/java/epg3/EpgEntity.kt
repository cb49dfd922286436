/*
 * Room row of epg_programs: one programme of a stream on a server, with its name, description,
 * start and end times in epoch milliseconds, catch-up flag and provider type. epgKey is the
 * primary key, and the unique index on (serverId, streamId, startTimeMs) allows at most one
 * programme per stream per start time. The other indices serve lookups by stream, by stream and
 * end time, and by time range. toString shows both times as UTC dates for logging.
 */
package epg3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Entity(
    tableName = "epg_programs",
    indices = [
        Index(value = ["serverId", "streamId", "startTimeMs"], name = "idx_epg_programs_unique", unique = true),
        Index(value = ["serverId", "streamId"]),
        Index(value = ["serverId", "streamId", "endTimeMs"]),
        Index(value = ["startTimeMs", "endTimeMs"]),
        Index(value = ["serverId", "streamId", "startTimeMs"])
    ]
)
/**
 * isCatchup is an Int flag; EpgDao.findCatchupEpgs treats any nonzero value as catch-up.
 */
data class EpgEntity(
    @PrimaryKey
    @JvmField val epgKey: String,

    @ColumnInfo(name = "serverId")
    @JvmField val serverId: Int,

    @ColumnInfo(name = "streamId")
    @JvmField val streamId: Long,

    @ColumnInfo(name = "epgServerId")
    @JvmField val epgServerId: String,

    @ColumnInfo(name = "epgChannelId")
    @JvmField val epgChannelId: String,

    @ColumnInfo(name = "epgName")
    @JvmField val epgName: String,

    @ColumnInfo(name = "epgDesc")
    @JvmField val epgDesc: String,

    @ColumnInfo(name = "startTimeMs")
    @JvmField var startTimeMs: Long,

    @ColumnInfo(name = "endTimeMs")
    @JvmField var endTimeMs: Long,

    @ColumnInfo(name = "isCatchup")
    @JvmField val isCatchup: Int,

    @ColumnInfo(name = "startDateTime")
    @JvmField val startDateTime: String,

    @ColumnInfo(name = "providerType")
    @JvmField val providerType: Int,

    @JvmField val rowId: Long? = null
) {
    /** The programme's id: its epg key. */
    val id: String
        get() = epgKey

    /**
     * The startDateTime printed is the formatted startTimeMs, not the stored startDateTime field.
     */
    override fun toString(): String {
        val start = formatDateTime(startTimeMs)
        val end = formatDateTime(endTimeMs)
        return "EpgEntity[serverId:${serverId}, streamId:${streamId}, epgName:${epgName}, " +
                "startTimeMs:${startTimeMs}(${start}), endTimeMs:${endTimeMs}(${end}), " +
                "isCatchup:${isCatchup}, startDateTime:${start}, providerType:${providerType}"
    }
    
    companion object {
        /**
         * Formats epoch milliseconds as UTC "yyyy-MM-dd HH:mm:ss", so 0 gives "1970-01-01
         * 00:00:00". A new SimpleDateFormat is built on each call because instances are not
         * thread-safe. Returns an empty string if formatting throws.
         */
        fun formatDateTime(timeMs: Long): String {
            return try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(timeMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
