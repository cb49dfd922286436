/*
 * Turns a query string into a paged EPG search over three consecutive UTC days centred on the
 * local calendar day of `dayTimeMs`, using the offset and page size fixed at construction.
 */
package app.epg

import epg3.EpgSearchEntity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import paging.SearchPage
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class EpgKeySearch(
    private val dayTimeMs: Long,
    private val pageOffset: Long,
    private val pageSize: Long

) : (String) -> SearchPage<Int, EpgSearchEntity> {

    override fun invoke(query: String): SearchPage<Int, EpgSearchEntity> {
        // Formats in the device's default time zone, so the day chosen depends on where the device
        // is.
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(dayTimeMs)
        // the local calendar day is searched as a UTC day, together with the day before and after
        val utcFormat: DateFormat = SimpleDateFormat("yyyyMMdd")
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Parsing in UTC yields midnight UTC of that same calendar date, in milliseconds.
        val timeMs = utcFormat.parse(date).time
        // 86400000 ms is one day; for example, a timeMs of 172800000 gives 86400000 and 259200000
        // as its neighbours.
        val previousTimeMs = timeMs - 86400000L
        val nextTimeMs = 86400000L + timeMs
        MClog.r(
            "EpgDbMgr",
            "searchEpgKeyPaging start date:$date - timeMs:$timeMs, previousTimeMs:$previousTimeMs, nextTimeMs:$nextTimeMs, query:$query\""
        )
        // The DAO receives the three day keys, from earliest to latest, along with the page window
        // and the raw query.
        val result = MolProvider.getDatabase().epgDao()
            .PagedByIds(listOf(previousTimeMs, timeMs, nextTimeMs), pageOffset, pageSize, query)
        MClog.r("EpgDbMgr", "searchEpgKeyPaging end")
        return result
    }

}
