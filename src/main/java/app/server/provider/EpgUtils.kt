package app.server.provider

import epg3.EpgEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Time formats of the portals' EPG data and the clean-up of programme lists.
 */
object EpgUtils {
    private const val UTC_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private const val XTC_CATCHUP_PATTERN = "yyyy-MM-dd:HH-mm"

    private fun utcFormat(pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * "yyyy-MM-dd HH:mm:ss" read as UTC, in milliseconds; 0 when the text does not parse.
     */
    fun parseUtcTime(text: String?): Long {
        if (text.isNullOrEmpty()) return 0L
        return try {
            utcFormat(UTC_PATTERN).parse(text)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    fun formatUtcMillis(timeMs: Long): String = utcFormat(UTC_PATTERN).format(timeMs)

    /**
     * Milliseconds as the start time of an Xtream codes timeshift URL, "yyyy-MM-dd:HH-mm" in UTC.
     */
    fun formatXtcCatchupMillis(timeMs: Long): String = utcFormat(XTC_CATCHUP_PATTERN).format(timeMs)

    /**
     * Orders the programmes by start time and drops the ones that cannot be shown on a time line:
     * those that end before they start, and those that start before the previous kept programme
     * ends (the earlier one stays).
     */
    fun filterEpgEntities(entities: List<EpgEntity>): List<EpgEntity> {
        val result = ArrayList<EpgEntity>(entities.size)
        var lastEnd = Long.MIN_VALUE
        for (entity in entities.sortedBy { it.startTimeMs }) {
            if (entity.endTimeMs <= entity.startTimeMs) continue
            if (entity.startTimeMs < lastEnd) continue
            result.add(entity)
            lastEnd = entity.endTimeMs
        }
        return result
    }

    /**
     * The same clean-up for the short (simple) EPG lists.
     */
    fun filterSimpleEpgEntities(entities: List<EpgEntity>): List<EpgEntity> = filterEpgEntities(entities)
}
