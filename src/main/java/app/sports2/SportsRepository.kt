/*
 * Holds the match, team and player models for the sports screens and the manager set for the
 * current sport type. setSportsType must run first, because it installs matchesMgr, standingsMgr
 * and statisticsMgr from one of seven lazily built SportsManagers sets. The match-related store
 * methods then read or write the current match through matchesMgr. The lookups by sport,
 * competition and team read defaultCache, which must be assigned first. saveAlarm turns a stored
 * alarm into a LiveMatch and makes it the current match, and buildMatchItems turns Match values
 * into MatchData through the same manager.
 */
package app.sports2

import app.net.error.ApiError
import app.sports.StatisticsManager
import app.sports.matches.MatchData
import app.sports.matches.MatchesManager
import football.Match
import football.MatchStatus
import football.PlayerSummary
import football.TeamSportsDefaultCache
import java.util.concurrent.CopyOnWriteArrayList
import sports.SportsInfo.TeamLogoInfo
import sports.SportsLookups
import standings.StandingsManager
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * leagueLookup maps a competition id and a season id, either of which may be null, to a
 * PlayerSummary or null. saveAlarm and buildMatchItems use it to build the competition title.
 */
class SportsRepository(
    private val leagueLookup: (leagueId: String?, seasonId: String?) -> PlayerSummary?,
) : SportsAlarmStore {

    /**
     * The three managers that setSportsType installs together.
     */
    data class SportsManagers(
        val matchesMgr: MatchesManager,
        val standingsMgr: StandingsManager,
        val statisticsMgr: StatisticsManager,
    )

    class TeamSlot(
        val teamId: String,
        val teamLogo: TeamLogoInfo?,
        val originName: String,
        val tlaName: String,
        val shortName: String,
        val score: String,
        val detail: String? = null,
    ) {
        /** The id and shown name under the names the match screens read them by. */
        val id: String get() = teamId
        val teamName: String get() = shortName
        val name: String get() = originName
    }

    data class Team(
        val id: String,
        val logo: String?,
        val name: String,
        val venue: String?,
        val nickName: String?,
        val establishment: String?,
        val previousMatches: ArrayList<LiveMatch>,
        val fixtureMatches: ArrayList<LiveMatch>,
    )

    /**
     * When isHomeOnLeft is true the display order swaps: getDisplayHome returns the away team and
     * getDisplayAway returns the home team. When it is false they return the real sides.
     */
    abstract class MatchTeams {
        abstract fun getHomeTeam(): TeamSlot

        abstract fun getAwayTeam(): TeamSlot

        abstract val isHomeOnLeft: Boolean

        fun getDisplayHome() = if (isHomeOnLeft) getAwayTeam() else getHomeTeam()

        fun getDisplayAway() = if (isHomeOnLeft) getHomeTeam() else getAwayTeam()

        /**
         * The JvmName annotations keep these getters from compiling to the same JVM signatures as
         * the getDisplayHome and getDisplayAway methods above.
         */
        val displayHome: TeamSlot @JvmName("displayHomeSlot") get() = getDisplayHome()

        val displayAway: TeamSlot @JvmName("displayAwaySlot") get() = getDisplayAway()
    }

    class ScheduledMatch(
        val home: TeamSlot,
        val away: TeamSlot,
        val result: String,
        val startMs: Long,
        val finished: Boolean,
    ) : MatchTeams() {

        /**
         * A finished scheduled match shows its away team as displayHome, while an upcoming one
         * keeps the home team first.
         */
        override val isHomeOnLeft = finished

        override fun getHomeTeam() = home

        override fun getAwayTeam() = away
    }

    class LiveMatch(
        val matchId: String,
        val seasonId: String,
        val competitionId: String,
        @JvmField val sportsType: SportsType,
        val status: MatchStatus,
        @JvmField val homeTeam: TeamSlot,
        @JvmField val awayTeam: TeamSlot,
        val startTimeMs: Long,
        val gameTime: String,
        val extraInfo: String? = null,
        val eventInfoTitle: String,
        val events: ArrayList<SportsViewModel.BroadCaster>? = null,
        val scoreRecords: ArrayList<MatchesManager.ScoreRecord> = ArrayList(),
        val matchStatsDatas: ArrayList<SportsViewModel.MatchStatsData> = ArrayList(),
        val players: ArrayList<PlayerInfo> = ArrayList(),
        val venue: String,
        val competitionName: String? = null,
    ) : MatchTeams(), SportsViewModel.SportsTypeProvider {

        /** The stats rows and scoring events under the names the match screens read them by. */
        val stats: ArrayList<SportsViewModel.MatchStatsData> get() = matchStatsDatas
        val incidents: ArrayList<MatchesManager.ScoreRecord> get() = scoreRecords

        override fun getSportsType() = sportsType

        override fun getHomeTeam() = homeTeam

        override fun getAwayTeam() = awayTeam

        // Built while isHomeOnLeft is still false, so the home team always comes first here.
        val summary = "${getDisplayHome().shortName} vs. ${getDisplayAway().shortName}"

        /**
         * After construction, a sport type whose hasPeriods is true shows the away team as
         * displayHome.
         */
        override val isHomeOnLeft = sportsType.hasPeriods
    }

    open class PlayerInfo(
        val teamId: String,
        val name: String,
        val playerStats: String,
        val playerDetail: String?,
    )

    interface MatchCallback {

        fun onTeamUpdate(team: Team)

        fun onMatchUpdate(matchId: String, error: ApiError?)
    }

    /**
     * Reading defaultCache, or calling any cache-backed lookup below, before the first assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cacheData: TeamSportsDefaultCache

    /** The team sports part of the default cache, set once the cache has loaded. */
    var defaultCache: TeamSportsDefaultCache
        get() = cacheData
        set(value) {
            cacheData = value
        }

    lateinit var matchesMgr: MatchesManager

    lateinit var standingsMgr: StandingsManager

    lateinit var statisticsMgr: StatisticsManager

    var selectedTeam: SportsViewModel.TeamItem? = null

    /**
     * Each set is built by its factory on first use and reused on later switches to a sport type
     * that maps to it.
     */
    private val defaultManagers by lazy(LeagueItemFactory)

    private val managersType2 by lazy(TourItemFactory)

    private val managersType3 by lazy(FavItemFactory)

    private val managersType4 by lazy(CardItemFactory)

    private val managersType5 by lazy(CircleItemFactory)

    private val managersType6 by lazy(SportsDataFactory)

    private val managersType7 by lazy(TeamItemFactory)

    /**
     * Iteration runs over a snapshot, so a callback can be added or removed while the list is
     * being walked.
     */
    val listeners = CopyOnWriteArrayList<MatchCallback>()

    val cacheListener = TeamSportsListener(this)

    /**
     * The choice goes by enum ordinal, not by constant. Ordinals 1, 2, 3, 4, 5, 7 and 8 each name
     * a set, and ordinal 0, 6 or any above 8 falls back to defaultManagers, the same set as 1.
     * Reordering the SportsType constants changes which set each type gets.
     */
    override fun setSportsType(sportsType: SportsType) {
        val managers = when (sportsType.ordinal) {
            8 -> managersType5
            4 -> managersType3
            3 -> managersType4
            2 -> managersType2
            1 -> defaultManagers
            5 -> managersType6
            7 -> managersType7
            else -> defaultManagers
        }

        // After this cast the compiler treats managers as SportsManagers, so the next two lines
        // need no cast. Any other type throws ClassCastException.
        matchesMgr = (managers as SportsManagers).matchesMgr
        standingsMgr = managers.standingsMgr
        statisticsMgr = managers.statisticsMgr
    }

    override fun deleteAlarm(seasonId: String) {
        matchesMgr.selectedTeamId = seasonId
    }

    override fun setListener(result: SportsViewModel.SportsTypeProvider) {
        matchesMgr.setMatchData(result as LiveMatch)
    }

    /**
     * The !! throws if no current match has been set through setListener or saveAlarm.
     */
    override fun getLastUpdate() = matchesMgr.getMatchData()!!.startTimeMs

    /**
     * Returns the two short names in display order, then the competition name when the cache has
     * one. For example, with hasPeriods true, home "A", away "B" and competition "C" give [B, A,
     * C].
     */
    override fun getFavoriteNames(): ArrayList<String> {
        val result = matchesMgr.getMatchData()!!
        val arrayList = arrayListOf(result.getDisplayHome().shortName, result.getDisplayAway().shortName)
        cacheData.getCompetition(result.competitionId, result.sportsType)?.name?.let {
            arrayList.add(it)
        }
        return arrayList
    }

    override fun getEvent(leagueId: String, sportsType: SportsType)= cacheData.getCompetition(leagueId, sportsType)

    /**
     * Throws IllegalArgumentException when sportsMap has no entry for the name.
     */
    override fun getAlarmByName(sportsName: String) = requireNotNull(cacheData.sportsMap[sportsName])

    override fun getAlarms() = matchesMgr.getMatchData()!!.events

    /**
     * alarmId becomes the match id as text, and a null seasonId becomes "". An unknown sportsName
     * throws at the !!, and an unknown status throws in valueOf. Team origin names, scores and
     * gameTime are left as "", and the events list and competitionName are left null.
     */
    override fun saveAlarm(alarm: SportsAlarmEntity) {
        val sportsType = SportsType.fromName(alarm.sportsName)
        this.setListener(
            LiveMatch(
                alarm.alarmId.toString(),
                alarm.seasonId ?: "",
                alarm.competitionId,
                sportsType!!,
                MatchStatus.valueOf(alarm.status),
                TeamSlot(
                    alarm.leftTeamId,
                    SportsLookups.getTeamLogoInfo(alarm.leftTeamId, sportsType),
                    "",
                    alarm.leftTeamTlaName,
                    alarm.leftTeamShortName,
                    "",
                ),
                TeamSlot(
                    alarm.rightTeamId,
                    SportsLookups.getTeamLogoInfo(alarm.rightTeamId, sportsType),
                    "",
                    alarm.rightTeamTlaName,
                    alarm.rightTeamShortName,
                    ""
                ),
                alarm.timeMs,
                "",
                null,
                leagueLookup(alarm.competitionId, alarm.seasonId)
                    .let {
                        // The two parts are joined with no separator, so "A" and "B" give "AB".
                        // buildMatchItems below puts a space between them.
                        if (it != null) "${it.originalName}${it.title}" else ""
                    },
                null,
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                alarm.venue,
                null
            )
        )
    }

    override fun getEvents(sportsName: String) = cacheData.sportsMap[sportsName]?.competitions

    /**
     * The !! throws when the sport key is missing from sportsMap, while an unknown team id gives
     * null.
     */
    fun getTeamEntry(teamId: String, sportsType: SportsType) =
        cacheData.sportsMap[sportsType.sportsKey]!!.teamsById[teamId]

    fun findTeam(teamId: String, sportsType: SportsType) = getTeamEntry(teamId, sportsType)

    companion object {

        // Builds one MatchData per match, in input order, through the current matchesMgr, so
        // setSportsType must have run. The season id comes from the lookup result or "". A match
        // with no matchExtra or no competitionId throws at requireNotNull.
        fun buildMatchItems(repository: SportsRepository, ms: List<Match>): ArrayList<MatchData> {
            val matchDatas = ArrayList<MatchData>()
            ms.forEach {
                val match = it.matchExtra
                repository.leagueLookup(match?.competitionId, match?.seasonId).run {
                    // The lookup result wins, so originalName "A" and title "B" give "A B".
                    // Otherwise the match's own competition name is used, or "" when there is
                    // none.
                    val competitionName = when {
                        this != null -> this.originalName + " " + this.title
                        match != null -> match.competitionName ?: ""
                        else -> ""
                    }
                    matchDatas.add(
                        repository.matchesMgr.buildMatchData(
                            it,
                            this?.seasonId ?: "",
                            requireNotNull(match?.competitionId),
                            competitionName,
                            arrayListOf()
                        )
                    )
                }
            }
            return matchDatas
        }
    }
}
