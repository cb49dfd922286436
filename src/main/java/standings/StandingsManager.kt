/*
 * Shared base for per-sport standings. It holds the listeners, the selected competition and its
 * id, and turns loaded data into view models. Subclasses handle match streams in onStreamLoaded
 * and deliver MatchStandings. tablesListener receives table results and builds GroupedStandings
 * using the subclass's getStatValues and getDrawResult. competition must be assigned before either
 * result arrives, because both paths read its name and time range. Failures from either source are
 * forwarded to every listener's onFailed.
 */
package standings

import app.di.StringUtils
import app.net.error.ApiError
import app.screen.Logger2
import app.util.AppHelpers
import football.GetTables
import football.Match
import football.MatchDetails
import football.MatchScore
import football.MatchStatus
import football.SeasonRound
import football.TeamStanding
import sports.SportsInfo as TeamLogos
import sports.match.SportsMatchBase
import app.sports2.SportsRepository.MatchTeams
import app.sports2.SportsRepository.TeamSlot
import stream.callback.PlaybackCallback
import stream.callback.QualityCallback
import tv.solvinia.mol3.real3.R
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

abstract class StandingsManager: SportsMatchBase(), PlaybackCallback {

    /**
     * Copy-on-write, so each delivery loop iterates a snapshot and tolerates listeners being added
     * or removed meanwhile.
     */
    val listeners = CopyOnWriteArrayList<StandingsListener>()

    /**
     * Read by subclasses to pick a column layout; it stays empty until assigned.
     */
    var competitionId: String = ""
    /**
     * Source of the name and start and end times of every result; while null, the result callbacks
     * throw.
     */
    var competition: SeasonRound? = null

    interface StandingsListener {
        fun onRankingSuccess(standings: GroupedStandings)
        fun onStandingCupSuccess(standings: MatchStandings)
        fun onFailed(roundId: String, error: ApiError)
    }

    class GroupedStandings(
        roundId: String,
        name: String,
        startTime: Long,
        endTime: Long,
        val headers: ArrayList<String>,
        val groups: ArrayList<GroupRankingsItem>
    ) : StandingsBase(roundId, name, startTime, endTime)

    data class GroupRankingsItem(
        val id: String,
        val name: String,
        val rankings: ArrayList<RankingItem>
    )

    data class RankingItem(
        val ranking: String,
        val zoneId: String,
        val teamLogo: String?,
        val teamTitle: String,
        val standingStats: ArrayList<String>,
        val previousGames: ArrayList<ResultType>
    )

    /**
     * homeTeam is built from team A and awayTeam from team B; isHomeOnLeft returns live, which
     * buildMatchItem sets from the sport's hasPeriods.
     */
    class MatchItem constructor(
        private val homeTeam: TeamSlot,
        private val awayTeam: TeamSlot,
        val gameTime: String,
        val startTime : Long,
        val matchStatus: MatchStatus,
        val statusRes: Int,
        val roundName: String?,
        val score: Int?,
        val note : String?,
        val extra: String?,
        val live: Boolean
    ) : MatchTeams() {
        override fun getHomeTeam(): TeamSlot = homeTeam
        override fun getAwayTeam(): TeamSlot = awayTeam
        override val isHomeOnLeft: Boolean get() = live
    }

    class MatchStandings(
        roundId: String,
        name: String,
        startTime: Long,
        endTime: Long,
        val matches: ArrayList<MatchItem>
    ) : StandingsBase(roundId, name, startTime, endTime)

    /**
     * name is only a constructor parameter and is not kept as a property.
     */
    abstract class StandingsBase(
        val roundId:String,
        name: String,
        val startTime: Long,
        val endTime: Long
    )

    abstract fun getStatHeaders(): ArrayList<String>

    abstract fun getStatValues(standing: TeamStanding): ArrayList<String>

    enum class ResultType(s: String) {
        WIN("W"),
        DRAW("D"),
        LOSE("L"),
        TIED("T"),
        EMPTY("")
    }

    /**
     * Result used for each "D" in a team's form, so each sport chooses DRAW or TIED.
     */
    abstract fun getDrawResult(): ResultType

    /**
     * Resource id that buildMatchItem puts into every MatchItem's statusRes; subclasses may
     * override it.
     */
    open fun getFinalLabelRes(): Int {
        return R.string.final_
    }

    val tablesListener: QualityCallback = object : QualityCallback {
        override fun onQualityLoaded(
            roundId: String,
            result: GetTables
        ) {
            val tables = result.roundList
            AppHelpers.logDebug(
                STANDINGS_MANAGER,
                "tablesListener onSuccess - roundId: $roundId, tables: $tables"
            )
            val currentRound = competition
                ?: throw IllegalArgumentException("Required value was null.".toString())
            val groups = ArrayList<GroupRankingsItem>()
            // Keeps distinct non-blank zone ids from all tables in first-seen order; these become
            // the group headers, not getStatHeaders.
            val headers = LinkedHashSet<String>()
            // Created with an empty header list that is filled after the loop; it shares the
            // groups list that each table appends to.
            val grouped = GroupedStandings(roundId, currentRound.name, currentRound.startTimeMs, currentRound.endTimeMs, ArrayList(), groups)
            for (table in tables) {
                val groupId = table.groupId
                val rankings = table.totals.fold(ArrayList<RankingItem>()) { items, stats ->
                    if (StringUtils.isNotBlank(stats.zoneId)) {
                        headers.add(stats.zoneId)
                    }
                    items.add(
                        RankingItem(
                            stats.position,
                            stats.zoneId,
                            stats.teamLogo,
                            stats.teamName,
                            stats.values?.let {
                                // Cells come from the subclass, and a row with no values gets an
                                // empty list.
                                getStatValues(it)
                            } ?: ArrayList(),
                            stats.form.fold(ArrayList<ResultType>()) { c, str ->
                                c.apply {
                                    // Letters other than W, D and L are skipped.
                                    when (str) {
                                        "W" -> c.add(ResultType.WIN)
                                        "D" -> c.add(getDrawResult())
                                        "L" -> c.add(ResultType.LOSE)
                                    }
                                }
                            }.apply {
                                // Pads form to at least five entries, so [WIN, LOSE] gets three
                                // EMPTY entries; longer forms are left as they are.
                                while (size < 5) {
                                    add(ResultType.EMPTY)
                                }
                            }
                        )
                    )
                    items
                }
                grouped.groups.add(GroupRankingsItem(
                    groupId,
                    table.groupName,
                    rankings))
            }
            // Headers are added only after every table has contributed its zone ids.
            grouped.headers.addAll(headers.toMutableList())
            for (listener in listeners) {
                listener.onRankingSuccess(grouped)
            }
        }

        // Table failures reach listeners through the same onFailed that onStreamFailed uses.
        override fun onQualityFailed(roundId: String, error: ApiError) {
            Logger2.logInfo(STANDINGS_MANAGER, "tablesListener onFail - roundId: $roundId, error: $error")
            for (listener in listeners) {
                listener.onFailed(roundId, error)
            }
        }
    }

    override fun onStreamFailed(roundId: String, error: ApiError) {
        Logger2.logInfo(STANDINGS_MANAGER, "onRankingFail - error $error")
        for (listener in listeners) {
            listener.onFailed(roundId, error)
        }
    }

    fun buildTeamMatchItem(
        match: Match,
        score: MatchScore?
    ): MatchItem {
        // extra carries the id of the team named by match.winner, or null.
        return buildMatchItem(match, score, extra = getWinnerTeamId(match.winner, match.teamAId, match.teamBId))
    }

    private fun getWinnerTeamId(winner: String?, teamAId: String?, teamBId: String?): String? {
        // "team_A" maps to teamAId and "team_B" to teamBId; any other value, including null, gives
        // null.
        return when (winner) {
            "team_A" -> teamAId
            "team_B" -> teamBId
            else -> null
        }
    }

    protected fun buildMatchItem(
        match: Match,
        matchScore: MatchScore? = null,
        score: Int? = null,
        roundName: String? = null,
        note: String? = null,
        extra: String?,
    ): MatchItem {
        // The sport type drives the logo lookup for both teams and the live flag.
        val st = getSportsType()
        return MatchItem(
            homeTeam = TeamSlot(match.teamAId, TeamLogos.getTeamLogoInfo(match.teamAId, st),
                match.teamAOriginalName, match.teamATlaName, match.teamAShortName, match.scoreA, matchScore?.scoreA),
            awayTeam = TeamSlot(match.teamBId, TeamLogos.getTeamLogoInfo(match.teamBId, st),
                match.teamBOriginalName, match.teamBTlaName, match.teamBShortName, match.scoreB, matchScore?.scoreB),
            gameTime = getMatchLabel(match),
            startTime = match.timeMs,
            matchStatus = match.status,
            statusRes = getFinalLabelRes(),
            live = st.hasPeriods,
            roundName = roundName, score = score, note = note, extra = extra
        )
    }

    /**
     * Gives 0 for text that is not a whole Int, including empty or overflowing values; "12" gives
     * 12 and "3.5" gives 0.
     */
    fun parseIntOrZero(string: String) = string.toIntOrNull() ?: 0

    override fun onPlayInfo(matchId: String, competitionId: String, details: MatchDetails) {

    }

    override fun onPlayInfoFailed(matchId: String, competitionId: String, error: ApiError) {

    }

    companion object {
        private const val STANDINGS_MANAGER: String = "StandingsMgr"

        /**
         * Truncates to local midnight in the default time zone, so 15:42 on a day becomes
         * 00:00:00.000 of that day.
         */
        fun startOfDay(timestamp: Long): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
    }
}
