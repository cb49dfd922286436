/*
 * Base for the per-sport statistics classes. Subclasses supply the Stats layout and may reformat
 * values, while this class turns ranking responses into StatisticsItem rows for registered
 * listeners. rankingCallback is the entry point: people rankings arrive through onSeasonLoaded and
 * become PLAYER rows, and team rankings arrive through onEpisodeLoaded and become TEAM rows. Each
 * value passes through getPlayerValue or getTeamValue before the list goes to notifySuccess.
 * Nothing is buffered, so a listener only receives results delivered after it was added.
 */
package app.sports

import app.di.StringUtils
import app.net.error.ApiError
import app.screen.Logger2
import football.GetRankingsPeople
import football.GetRankingsTeam
import football.RankedPlayer
import football.PlayerStats
import football.TypedItem
import kotlinx.coroutines.AppUtils
import sports.SportsInfo
import sports.match.SportsMatchBase
import stream.callback.SeriesCallback
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel.Stats
import util.NumberParser
import java.util.concurrent.CopyOnWriteArrayList

abstract class StatisticsManager : SportsMatchBase() {

    /**
     * Iteration in notifySuccess and notifyFailure runs over a snapshot of this list. A listener
     * that adds or removes listeners during a callback therefore does not cause a
     * ConcurrentModificationException.
     */
    val listeners = CopyOnWriteArrayList<StatisticsListener>()

    abstract fun getStatsConfig(): Stats

    fun getStats(): Stats = getStatsConfig()

    interface StatisticsListener {
        fun onSuccess(
            type: TypedItem,
            items: ArrayList<StatisticsItem>,
        )

        fun onError(
            type: TypedItem,
            seasonId: String,
            error: ApiError,
        )
    }

    val rankingCallback = object : SeriesCallback {
        override fun onSeasonLoaded(
            type: TypedItem,
            seasonId: String,
            response: GetRankingsPeople,
        ) {
            val teamItems = ArrayList<StatisticsItem>()
            for (item in response.peopleList) {
                val playerId = item.peopleId
                val ranking = item.position
                val name = item.teamTlaName
                val team = item.shortName
                // teamShortName 이 비어 있으면 teamName 사용
                val position =
                    if (item.teamShortName.isNotEmpty()) item.teamShortName else item.teamName

                val value = getPlayerValue(type, item)
                // Player rows get an empty image logo. Only team rows look up a real one.
                val teamLogo = SportsInfo.TeamLogoInfo("", SportsInfo.LogoType.IMAGE)

                teamItems.add(
                    StatisticsItem(
                        playerId, ranking, name, team, position,
                        value, StatisticsType.PLAYER, teamLogo
                    )
                )
            }
            notifySuccess(seasonId, type, StatisticsType.PLAYER, teamItems)
        }

        override fun onSeasonFailed(
            type: TypedItem,
            seasonId: String,
            error: ApiError,
        ) {
            notifyFailure(seasonId, type, StatisticsType.TEAM, error)
        }

        override fun onEpisodeLoaded(
            type: TypedItem,
            seasonId: String,
            response: GetRankingsTeam,
        ) {
            val teamItems = ArrayList<StatisticsItem>()
            for (item in response.teamList) {
                // A null team id becomes an empty string, which is still used as the item id and
                // for the logo lookup.
                val teamId = item.teamId ?: ""
                val ranking = item.position
                val name = item.teamTlaName
                // teamShortName 이 비어 있으면 teamName 사용
                val teamName = if (item.teamShortName.isNotEmpty()) item.teamShortName else item.teamName

                val value = getTeamValue(type, item)
                // Uses the subclass's getSportsType, so the logo is looked up for that sport.
                val teamLogo = SportsInfo.getTeamLogoInfo(teamId, getSportsType())

                teamItems.add(
                    StatisticsItem(
                        teamId, ranking, name, teamName, null,
                        value, StatisticsType.TEAM, teamLogo
                    )
                )
            }
            notifySuccess(seasonId, type, StatisticsType.TEAM, teamItems)
        }

        override fun onEpisodeFailed(
            type: TypedItem,
            seasonId: String,
            error: ApiError,
        ) {
            notifyFailure(seasonId, type, StatisticsType.PLAYER, error)
        }
    }

    /**
     * The default returns the response string unchanged. Subclasses override it to reformat
     * particular keys.
     */
    open fun getPlayerValue(
        type: TypedItem,
        item: RankedPlayer,
    ): String {
        return item.value
    }

    /**
     * Uses the same pass-through default for team rows.
     */
    open fun getTeamValue(
        type: TypedItem,
        item: PlayerStats,
    ): String {
        return item.value
    }

    fun notifyFailure(
        seasonId: String,
        rankingType: TypedItem,
        statisticsType: StatisticsType,
        error: ApiError,
    ) {
        Logger2.log(
            "StatisticsMgr",
            "Fail seasonId: $seasonId, type: $rankingType, error: $error, statisticsType $statisticsType"
        )
        // Each listener gets the ranking type and season id along with the error. statisticsType
        // is used only in the log line above.
        listeners.forEach {
            it.onError(rankingType, seasonId, error)
        }
    }

    fun notifySuccess(
        seasonId: String,
        rankingType: TypedItem,
        statisticsType: StatisticsType,
        teamItems: ArrayList<StatisticsItem>,
    ) {
        // seasonId and statisticsType appear only in this log line. Listeners get just the ranking
        // type and the list, so they can tell player results from team results only by the
        // TypedItem or by each item's type field.
        Logger2.log("StatisticsMgr", "Success seasonId: $seasonId, type: $rankingType, statisticsType $statisticsType")
        listeners.forEach {
            // Every listener receives the same list instance, so a change one listener makes to it
            // is seen by the others.
            it.onSuccess(rankingType, teamItems)
        }
    }

    /**
     * 타입 구분 구분용 Enum
     */
    enum class StatisticsType(val nameResId: Int) {
        PLAYER(R.string.sports_player),
        TEAM(R.string.team)
    }

    /**
     * 통합된 Item Data class
     */
    data class StatisticsItem(
        val id: String,               // PlayerId or PeopleId2
        val ranking: String,          // 순위
        val tlaName: String,          // 약어
        val title: String,            // Team title or Player shortName
        val desc: String?,            // Player 전용 (Team은 null)
        val value: String,            // Stats 값 (예: goals, win 등)
        val type: StatisticsType,     // TEAM or PLAYER 구분자
        val teamLogo: SportsInfo.TeamLogoInfo?   // Team 로고 (Player는 빈 이미지)
    )

    companion object {
        /**
         * Parses the string with NumberParser and formats it with the "%.1f" pattern, so "66.667"
         * gives "66.7". Input that does not parse returns "0" rather than "0.0".
         */
        fun formatOneDecimal(count: String): String {
            val parsed = NumberParser.parseDoubleOrNull(count)
            return parsed?.let {
                AppUtils.formatLocalized("%.1f", it.toDouble())
            } ?: "0"
        }
    }
}
