/*
 * Gathers EPG replies for a set of pending per-channel, per-day requests and hands back one
 * combined list once the last request is answered. Each collectDay call removes the matching
 * request entries from pending and keeps that reply's items only if something was removed. Until
 * the list is empty it returns null. When the list empties, the result is either the whole
 * accumulated list or, with collectPerDay, only the entries inside the 24-hour window starting at
 * this.date. That filtered list is sorted by effective start time.
 */
package epg

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Locale
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

class EpgCollector @JvmOverloads constructor(val collectPerDay: Boolean = true) {

    /**
     * Must be filled by the caller before collectDay is used. While it is null, collectDay returns
     * null. It is reset to null as soon as the last entry is removed.
     */
    var pending: ArrayList<ChEpgManager.ReqDataSimple>? = null
    /**
     * Read by the per-day filter as "yyyy-MM-dd" instead of the date argument of collectDay. An
     * empty or malformed value makes parse throw once the last request is answered.
     */
    var date = ""

    val epgs: java.util.ArrayList<Epg> = ArrayList()

    // Returns the collected EPGs once every pending request has been answered, otherwise null.
    fun collectDay(uid: Channel.Uid, date: String, items: ArrayList<Epg>?): java.util.ArrayList<Epg>? {
        return pending?.let { list ->
            val dateFilter = UidDatePredicate(uid,
                date,
                0)
            // Both uid and date must match. A reply for a request that is not pending adds
            // nothing, even if it carries items.
            val removed = list.removeIf(dateFilter)
            val epgs: java.util.ArrayList<Epg> = epgs
            if (removed && !items.isNullOrEmpty()) {
                epgs.addAll(items)
            }
            if (list.isEmpty()) {
                this.pending = null
                if (collectPerDay) {
                    // The date is parsed in the default time zone, so lStart is local midnight.
                    // For example, a lStart of 1,000 gives the window from 1,000 to 86,401,000 ms,
                    // which is 24 hours.
                    val lStart = requireNotNull(SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault()).parse(this.date)) { "Required value was null." }.time
                    val filterByTimeRange = Epg.CREATOR.filterEpgs(epgs,
                        lStart,
                        86400000 + lStart,
                        true).let { form ->
                        java.util.ArrayList(form).also {
                            // Sorting uses baseStartTime + offsetMs. An entry with base 5,000 and
                            // offset -2,000 comes before one with base 4,000 and offset 0.
                            it.sortWith(Comparator.comparingLong { obj: Epg -> obj.baseStartTime + obj.offsetMs })
                        }
                    }
                    return filterByTimeRange
                }
                return epgs
            }
            // Requests are still outstanding, so the caller gets null and must keep feeding
            // replies.
            null
        }
    }

}
