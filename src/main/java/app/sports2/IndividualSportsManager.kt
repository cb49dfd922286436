/*
 * Keeps one current competition for an individual sport and rebuilds it from season results.
 * setItem or setAlarm set the current CompetitionItem. setSportsType picks the repository that
 * later supplies status, rounds and rankings: the race models for motor sports, the tour models
 * for any other type. When sportsListener gets a success for the current season id, it reads the
 * first competition's first season and builds one RoundItem per round. It then replaces
 * competition and hands the new value to every registered SeasonListener. cacheData and
 * individualSports are lateinit, so both must be assigned before the lookups or the callback touch
 * them.
 */
package app.sports2

import app.callback.SeasonCallback
import app.net.error.ApiError
import app.screen.Logger2
import app.sports.tour.RaceModels
import app.sports.tour.SeasonRepository
import app.sports.tour.TourResultModels
import gamecenter.SportsAlarmManager
import sports.SportsCache
import sports.SportsDefaultCache
import sports.individual.Contestant
import sports.individual.GetResults
import sports.individual.IndividualSportsCache
import sports.individual.NamedSeasonItem
import sports.individual.TourSeasonRanking
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import java.util.concurrent.CopyOnWriteArrayList

class IndividualSportsManager : SportsAlarmStore {

    interface GolfRankingListener {
        fun onGolfRankingsLoaded(seasonId: String, rankings: ArrayList<GolfRankingItem>)
        fun onGolfSeasonReset(seasonId: String)
    }

    interface RankingListener {
        fun onRankingsLoaded(seasonId: String, standings: List<TourSeasonRanking>)
        fun onSeasonReset(seasonId: String)
    }

    /**
     * A copy-on-write list, so the callbacks iterate over a snapshot, and adding or removing a
     * listener during a callback does not throw ConcurrentModificationException.
     */
    val listeners = CopyOnWriteArrayList<SeasonListener>()


    /**
     * Must be assigned before getLeague, getSports, getLeagues or either motorSports lambda runs;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var cacheData: IndividualSportsCache

    /**
     * Chosen by setSportsType for every sports type other than MOTOR_SPORTS, including UNKNOWN.
     */
    val defaultSports = TourResultModels()

    /** The golf ranking listeners and their callback live with the default tour models. */
    val playlistServer: TourResultModels get() = defaultSports

    /** The motor sports standings listeners and their callback live with the race models. */
    val standingsLoader: RaceModels get() = motorSports

    /**
     * Both lambdas first find the contestant through cacheData and return null when none matches.
     * The short name comes from the "motorsports" entry's teamsById. The colour instead comes from
     * the global SportsCache state: the first team with the same teamId and a non-empty colour.
     */
    val motorSports = RaceModels(
        getTeamInfo = { peopleId, tourSeasonId, seasonId ->
            cacheData.findContestant(tourSeasonId, seasonId, peopleId)
                ?.let { contestant ->
                    val teamId = contestant.teamId

                    cacheData.sportsMap["motorsports"]?.teamsById
                        ?.get(teamId)
                        ?.shortName
                }
        },

        getTeamColor = { peopleId, tourSeasonId, seasonId ->
            cacheData.findContestant(tourSeasonId, seasonId, peopleId)
                ?.let { contestant ->
                    SportsCache.cacheState?.individual?.motorSports?.teams
                        ?.firstOrNull { team ->
                            team.teamId == contestant.teamId &&
                                    team.color.isNotEmpty()
                        }
                        ?.color
                }
        }
    )

    /**
     * Set only by setSportsType, either directly or through setItem; deleteAlarm, getList and the
     * success callback all fail until then.
     */
    lateinit var individualSports: SeasonRepository


    /**
     * 경기 상태 결과
     * 경기 전 / 경기 중 / 경기 후
     */
    data class RoundItem(
        val roundId: String,      // ID
        val status: Int,
        val startTime: String,
        val startTimeMs: Long,
        val endTimeMs: Long,
        val nameType: NamedSeasonItem,
        /**
         * 경기 결과
         */
        val rankingItems: ArrayList<SeasonRepository.RankEntry>,
        val isRecentRound: Boolean,
        var isAlarm: Boolean
    )

    /**
     * 경기 상태 / 장소 / 경기 공개 금액 등 
     */
    data class CompetitionItem(

        val seasonId: String,             // ID
        @JvmField val sportsType: SportsType,

        /**
         * 경기 상태
         * 경기 전 / 경기 중 / 경기 후
         */
        val status: Int,

        val desc: String?,
        val venue: String?,

        // 상금 금액
        val prizePool: String?,
        val fedexWinPoints: String?,

        val winnerShare: String?,
        val rounds: ArrayList<RoundItem>,

        val contestants: List<Contestant>,
        val name: String,
        val eventInfoTitle: String,
        val eventInfoDesc: String,

        /**
         * 경기 중계 정보
         */
        val broadcasters: ArrayList<SportsViewModel.BroadCaster>

    ) : SportsViewModel.SportsTypeProvider {
        override fun getSportsType() = sportsType

        /** desc under its full name. */
        val description: String? get() = desc
    }

    /**
     * Placeholder with status 2 and no rounds until setItem or setAlarm replaces it;
     * getStartTimeMs throws while it is in place.
     */
    var competition = CompetitionItem(
        "",
        SportsType.UNKNOWN,
        2,
        "",
        "",
        "",
        "",
        "",
        arrayListOf(),
        arrayListOf(),
        "",
        "",
        "",
        arrayListOf()
    )

    /**
     * Results for other seasons are dropped, but every failure is forwarded.
     */
    val sportsListener = object : SeasonCallback {

        override fun notifySuccess(
            seasonId: String,
            result: GetResults,
        ) {
            Logger2.logInfo("IndividualSportsMgr", "result Success $seasonId")
            // A result whose seasonId differs from the current competition is logged and then
            // ignored, with no listener call.
            if (seasonId == competition.seasonId) {
                val tour = result.tour
                // first() throws NoSuchElementException when the tour has no competitions, which
                // aborts the whole callback.
                val competitionInfo = tour.extra.competitions.first()
                // Runs before the run block, so the repository is pointed at the tour's season
                // even when the block later returns early.
                deleteAlarm(tour.extra.seasonId)
                // Listeners are notified even when the season has no rounds
                run {
                    // Any early return keeps the previous competition, which is then passed to the
                    // listeners unchanged.
                    val discipline = competitionInfo.seasons.firstOrNull()?.discipline ?: return@run
                    val seasonVal = competitionInfo.seasons.firstOrNull() ?: return@run
                    val rounds = discipline.rounds ?: return@run

                    val status = individualSports.getStatus(discipline)

                    // With no seasonExtra, the description becomes an empty string, while venue,
                    // prize pool, points and share stay null.
                    val gameDescStr = seasonVal.seasonExtra?.let { individualSports.getLabel(it) } ?: ""

                    val tourVenue = seasonVal.seasonExtra?.venue?.venueName
                    val prizePool = seasonVal.seasonExtra?.prizePool
                    val fedexWinPoints = seasonVal.seasonExtra?.fedexWinPoints

                    val winnerShare= seasonVal.seasonExtra?.winnersShare

                    val changeList = ArrayList<RoundItem>()

                    rounds.forEach { round ->
                        val roundId = round.roundId
                        val startTimeString = round.startTime
                        val startTimeMs = round.startTimeMs
                        val endTimeMs = round.endTimeMs
                        val nameType = round.nameType
                        val index = individualSports.indexOfItem(round)
                        // A round counts as recent when its status is 2, or when the repository
                        // accepts it as the selection among all rounds.
                        val isRecentRound = index == 2 || individualSports.isValidSelection(round, rounds)
                        val individualSportsRankingItems =
                            individualSports.createEntries(seasonId, round, index == 2)

                        // roundId must parse as an Int; a non-numeric id throws
                        // NumberFormatException and stops the update midway.
                        val isAlarm = SportsAlarmManager.hasAlarm(roundId.toInt())
                        changeList.add(
                            RoundItem(
                                roundId = roundId,
                                status = index,
                                startTime = startTimeString,
                                startTimeMs = startTimeMs,
                                endTimeMs = endTimeMs,
                                rankingItems = individualSportsRankingItems,
                                nameType = nameType,
                                isRecentRound = isRecentRound,
                                isAlarm = isAlarm
                            ),
                        )
                    }
                    // For season status 3 with repository data, the display order flips: rounds
                    // R1, R2, R3 become R3, R2, R1.
                    if (status == 3 && individualSports.hasData())
                        changeList.reverse()

                    val contestants = discipline.golfContestantList
                    // Name and event info are carried over from the previous competition, which
                    // setAlarm fills from the alarm; the results do not supply them.
                    val name = competition.name
                    val eventInfoTitle = competition.eventInfoTitle
                    val eventInfoDesc = competition.eventInfoDesc


                    val broadcasters = arrayListOf<SportsViewModel.BroadCaster>()

                    // Broadcasters come from the first round only; an empty round list yields
                    // none.
                    val items = rounds.firstOrNull()?.broadcasters.orEmpty()
                    // Only the name is copied into each BroadCaster.
                    items.forEach {
                        val broadcastItem = SportsViewModel.BroadCaster(it.name)
                        broadcasters.add(broadcastItem)
                    }

                    // sportsType is also carried over, so the repository choice made by
                    // setSportsType still matches.
                    competition = CompetitionItem(
                        seasonId,
                        competition.sportsType,
                        status,
                        gameDescStr,
                        tourVenue,
                        prizePool,
                        fedexWinPoints,
                        winnerShare,
                        changeList,
                        contestants,
                        name,
                        eventInfoTitle,
                        eventInfoDesc,
                        broadcasters
                    )
                }

                listeners.forEach { it.onSeasonUpdated(seasonId, competition) }
            }
        }

        override fun notifyFailure(
            seasonId: String,
            error: ApiError,
        ) {
            // Sent for any seasonId, including one that is not the current competition.
            listeners.forEach { it.onSeasonError(seasonId, error) }
        }
    }

    override fun deleteAlarm(seasonId: String) {
        // Delegates to the current repository, so individualSports must already be set.
        individualSports.selectSeason(seasonId)
    }

    override fun getBroadcasters(): ArrayList<SportsViewModel.BroadCaster> = competition.broadcasters

    override fun setAlarm(alarm: SportsAlarmEntity) {
        // A null seasonId throws IllegalArgumentException. The competition becomes a placeholder
        // with status 2 and no rounds. The name and eventInfoDesc both take eventDesc.
        // individualSports is left unchanged.
        val seasonId = requireNotNull(alarm.seasonId)
        val type = SportsType.fromName(alarm.sportsName)
        competition = CompetitionItem(
            seasonId,
            type,
            2,
            "",
            "",
            "",
            "",
            "",
            arrayListOf(),
            arrayListOf(),
            alarm.eventDesc,
            alarm.eventTitle,
            alarm.eventDesc,
            arrayListOf()
        )
    }

    override fun setSportsType(sportsType: SportsType) {
        // Any type other than MOTOR_SPORTS selects the tour models.
        individualSports = if (sportsType == SportsType.MOTOR_SPORTS) motorSports else defaultSports
    }

    /**
     * Throws IllegalArgumentException when the repository returns null titles.
     */
    override fun getList(): ArrayList<String> = requireNotNull(individualSports.getTitles(competition))

    /**
     * Null when the sport has no entry in cacheData or no tour with that id.
     */
    override fun getLeague(leagueId: String, sportsType: SportsType): SportsDefaultCache.FavoriteItem? =
        cacheData.sportsMap[sportsType.sportsName]?.toursById?.get(leagueId)

    /**
     * Throws IllegalArgumentException when cacheData has no entry under that name.
     */
    override fun getSports(sportsName: String): SportsDefaultCache.SportsTypeEntry =
        requireNotNull(cacheData.sportsMap[sportsName])

    override fun setItem(item: SportsViewModel.SportsTypeProvider) {
        // Throws ClassCastException for any other SportsTypeProvider; on success it also switches
        // the repository to the item's sports type.
        competition = item as CompetitionItem
        setSportsType(competition.sportsType)
    }

    /**
     * Throws NoSuchElementException when the competition has no rounds, as after setAlarm or
     * before the first success.
     */
    override fun getStartTimeMs(): Long = competition.rounds.first().startTimeMs

    override fun getLeagues(sportsName: String): List<SportsDefaultCache.FavoriteItem>? =
        cacheData.sportsMap[sportsName]?.tours



    data class GolfRankingItem(
        val rank: String,
        val playerName: String,
        val avgPts: String,
        val totalPts: String,
        val ptsLost: String,
        val ptsGained: String
    )

    /**
     * Values of CompetitionItem.status under the names the competition screen reads them by. They
     * are the season status values (IndividualSportsCache.SeasonStatus) that SeasonRepository.getStatus
     * gives: 1 a finished season, shown with its results, 2 an active one, 3 a scheduled one, shown
     * as fixtures.
     */
    object RoundStatus {
        const val UPCOMING = 1
        const val LIVE = 2
        const val END = 3
    }

    /**
     * Values of RoundItem.status, as SeasonRepository.indexOfItem gives them.
     */
    object RankingStatus {
        const val UPCOMING = 1
        const val LIVE = 2
        const val END = 3
    }

    /**
     * onSeasonUpdated fires only for the current season, while onSeasonError fires for any failed
     * season.
     */
    interface SeasonListener {
        fun onSeasonUpdated(seasonId: String, competition: CompetitionItem)
        fun onSeasonError(seasonId: String, error: ApiError)
    }

}
