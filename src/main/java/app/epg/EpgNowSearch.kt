/*
 * Turns a query string into a paged search of the EPG rows for one fixed UTC instant, delegating
 * to the DAO's time-based query and logging the start and end.
 */
package app.epg

import epg3.EpgSearchEntity
import paging.SearchPage
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class EpgNowSearch(
    private val utcTimeMs: Long,
) : (String) -> SearchPage<Int, EpgSearchEntity> {


    override fun invoke(query: String): SearchPage<Int, EpgSearchEntity> {
        // The logged dateMs is midnight UTC of the instant; for example, 90000000 gives 90000000 -
        // 3600000 = 86400000.
        MClog.r(
            "EpgDbMgr",
            "searchEpgNowPaging start - dateMs:${utcTimeMs - utcTimeMs % 86400000L}, utcTimeMs:$utcTimeMs, query:$query"
        )
        val result = MolProvider.getDatabase().epgDao().PagedByTime(utcTimeMs, query)
        MClog.r("EpgDbMgr", "searchEpgNowPaging end")
        return result
    }

}
