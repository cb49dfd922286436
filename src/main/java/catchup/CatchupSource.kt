/*
 * Bundles the dependencies that the catchup flows share, and formats an epoch-millisecond start
 * and end pair as a clock range followed by its length in minutes.
 */
package catchup

import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.util.DatePattern

class CatchupSource(
    val datePattern: DatePattern,
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    val epgDatabase: EpgDatabase
) {
    companion object {
        fun formatTimeRange(pair: Pair<Long, Long>): String {
            val (start, end) = pair
            // New formatter instances are created on each call, so calls never share a formatter.
            val startFormatter = SimpleDateFormat("hh:mm a", Locale.US)
            val endFormatter = SimpleDateFormat("hh:mm a", Locale.US)
            // Integer division drops any part of a minute, so a 5,400,000 ms span gives 90 and is
            // shown as "(90Min)".
            var duration = end - start

            return startFormatter.format(start) + " - " +
                    endFormatter.format(end) + " (${duration / (60 * 1000)}Min)"
        }
    }
}
