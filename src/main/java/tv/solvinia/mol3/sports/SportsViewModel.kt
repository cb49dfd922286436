/*
 * Holds the state behind the sports screens and sends their load requests onward. This state
 * covers the selected sports type, league and season, the channel list and the user's favorite
 * leagues and teams. Types with isTeamSports go to the team provider and all others go to the
 * individual provider. selectSports, selectLeague and setSeason must run before the schedule,
 * round and statistics loads, which read selectedLeague and currentSeason and throw when those are
 * missing. A default cache arrives through defaultCacheListener, which patches team entries, hands
 * the cache parts to both providers and then loads stored favorites. Favorite edits set flags on
 * the calling thread, then change the lists, the database and the listeners inside lockedLaunch.
 */
package tv.solvinia.mol3.sports

import android.content.Context

import androidx.lifecycle.ViewModel

import dateformat.SkeletonDateFormat

import fav.FavLeagueEntity
import fav.FavTeamEntity

import sports.individual.IndividualSportsCache as IndividualSportsDefaultCache

import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import locale.LocaleManager
import log.Logger
import app.sports.matches.MatchesManager

import app.sports2.FetchRoundScheduleAction as CupRoundLoader
import app.sports2.loadFavDbCoroutine
import app.sports2.IndividualSportsManager as IndividualSportsProvider
import gamecenter.SportsAlarmManager
import app.sports2.SportsAlarmStore as SportsProvider
import app.sports2.FetchRoundAction as TableRoundLoader
import app.sports2.SportsRepository as TeamSportsProvider

import channel.model.FavChannel as SpecialChannel

import sports.SportsDefaultCache as DefaultCache
import tv.solvinia.mol3.sports.DefaultCacheListener
import sports.SportsCache as SportsDataManager
import sports.SportsInfo.SportsLookups as SportsImage

import app.sports.StatisticsManager
import standings.StandingsManager

import team.Round
import team.StatType
import team.TeamLeague
import team.TeamSeason
import football.TeamSportsDefaultCache

import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

import util.TextChecks as TextUtil

class SportsViewModel(context: Context) : ViewModel() {

    /**
     * Every lockedLaunch block runs in this scope on the IO dispatcher, so favorite edits and
     * their listener calls happen off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Serializes lockedLaunch blocks: each block holds this lock until it ends, so favorite edits
     * and the favorites load after a cache success never overlap.
     */
    private val mutex = Mutex()

    /** Plays the channel previewed in the channel search screen. */
    val overlayPlayer = app.sports2.PreviewPlayer(context)

    /**
     * These are the favorites database access objects. The league methods write through
     * favLeagueDao and the team methods through favTeamDao, always inside lockedLaunch.
     */
    val favLeagueDao = SportsDataManager.favDatabase.favLeagueDao()
    val favTeamDao = SportsDataManager.favDatabase.favTeamDao()
    /**
     * The lambda resolves a season for the team provider. A null tournament or season id yields
     * null without a lookup; otherwise findSeason searches the leagues of currentSports, so the
     * answer depends on the sports selected last.
     */
    val teamSportsProvider = TeamSportsProvider { tournamentId, seasonId ->
        if (tournamentId == null || seasonId == null) null else findSeason(tournamentId, seasonId)
    }

    val individualSportsProvider = IndividualSportsProvider()

    /**
     * Same object as individualSportsProvider, under the provider type's alias.
     */
    val individualSportsManager: IndividualSportsProvider get() = individualSportsProvider

    /** The team sports provider, which holds the match, standings and statistics managers. */
    val repository: TeamSportsProvider get() = teamSportsProvider

    private val sportsAlarmManager = SportsAlarmManager

    /**
     * Filled from the default cache's candidates on each successful load; entries are appended
     * without clearing the list first.
     */
    val leagueCandidates = ArrayList<DefaultCache.BestLeague>()
    /**
     * Rebuilt from scratch by setChannels.
     */
    val channelItems = ArrayList<ChannelListAdapter.ChannelListItem>()
    /**
     * Kept in the order favorites were added. The add and remove methods of this class change
     * these lists only inside lockedLaunch, and removal listeners receive indexes into them.
     */
    val favoriteLeagues = ArrayList<LeagueItem>()
    val favoriteTeams = ArrayList<TeamItem>()

    /**
     * Starts as an entry for SportsType.UNKNOWN until selectSports runs. findSeason casts it to
     * TeamSportsDefaultCache.SportsTypeData and throws when it is another type.
     */
    var currentSports: DefaultCache.SportsTypeEntry = DefaultCache.SportsTypeEntry(SportsType.UNKNOWN)
        private set
    /**
     * Starts with an empty season id until setSeason replaces it. loadStatistics casts it to
     * TeamSportsSeason when the league uses round statistics, which holds only after selectLeague
     * picked a TeamLeague.
     */
    var currentSeason = SeasonInfo("")
        private set

    /**
     * Copy-on-write, so each notification loop walks a snapshot and listeners can be added or
     * removed on other threads while IO-thread callbacks run.
     */
    val favoriteListeners = CopyOnWriteArrayList<FavoriteListener>()
    /**
     * Set by selectLeague. The schedule, round and statistics loads and competitionInfoRows throw
     * when it is null.
     */
    var selectedLeague: LeagueItem? = null
    var seasonChangeListener: SeasonChangeListener? = null

    /**
     * While null, load events are only logged.
     */
    var cacheCallback: CacheLoadCallback? = null

    /**
     * Each terminal event (success or either failure) removes this listener from the cache's
     * listener list, so it handles one outcome per registration. onCleared also removes it in case
     * no outcome arrived.
     */
    val defaultCacheListener = object : DefaultCacheListener {
        override fun onLoading() {
            Logger.d("SportsViewModel", "sportsDefaultCacheListener onLoading")
            cacheCallback?.onLoading()
        }

        override fun onLoadSuccess(cache: DefaultCache) {
            Logger.d("SportsViewModel", "sportsDefaultCacheListener onLoadSuccess, $cache")
            SportsDataManager.cacheListeners.remove(this)
            val caches = cache.teamCache
            // Replace the teams of each league's first season with the shared team entries of its sports
            caches.sportsList.forEach {
                it.leagues.forEach { info ->
                    info.seasons.first().teams.forEachIndexed { index, seasonMatchInfo ->
                        val itemWithChannels = it.teamMap[seasonMatchInfo.id]
                        if (itemWithChannels != null) {
                            info.seasons.first().teams[index] = itemWithChannels
                        }
                    }
                }
            }
            leagueCandidates.addAll(cache.candidates)
            // The patched team cache and the individual cache reach the providers before the
            // favorites block is launched, so lookups made from that block see the patched teams.
            teamSportsProvider.defaultCache = caches
            individualSportsProvider.cacheData = cache.individualCache

            // Runs under the favorites mutex on an IO thread, so listeners get this callback off
            // the main thread. It never overlaps a favorite edit. The stored favourites are read
            // first; that load reports the cache as loaded to the screen.
            lockedLaunch {
                loadFavDbCoroutine(this@SportsViewModel, cache)
                favoriteListeners.forEach { listener ->
                    listener.onFavoritesLoaded()
                }
            }
        }

        override fun onLoadFail() {
            Logger.w("SportsViewModel", "sportsDefaultCacheListener onLoadFail")
            SportsDataManager.cacheListeners.remove(this)
            cacheCallback?.onLoadFail()
        }

        override fun onLoadFailCustomCache() {
            Logger.w("SportsViewModel", "sportsDefaultCacheListener onLoadFailCustomCache")
            SportsDataManager.cacheListeners.remove(this)
            cacheCallback?.onLoadFailCustomCache()
        }
    }

    /**
     * Makes one item per channel in input order. The second argument is always empty and the
     * fourth always false. The third is false only for channels of the imported FavChannel type.
     */
    fun setChannels(channels: ArrayList<Channel>) {
        channelItems.clear()
        channels.forEach {
            channelItems.add(ChannelListAdapter.ChannelListItem(it, "", it !is SpecialChannel, false))
        }
    }

    /**
     * Stores the season first, then has the current sports' provider select its id, then notifies
     * the listener, so both see the new currentSeason. The provider follows currentSports, not the
     * season, so selectSports must already have run for the matching type.
     */
    fun setSeason(season: SeasonInfo) {
        currentSeason = season
        sportsProvider(currentSports.sportsType).selectSeason(season.seasonId)
        seasonChangeListener?.onSeasonChanged()
    }

    /**
     * The provider is picked by isTeamSports. currentSports is read from that provider's entry for
     * the type's sportsName, and then the provider itself switches to the type.
     */
    fun selectSports(sportsType: SportsType) {
        val provider = if (sportsType.isTeamSports) {
            teamSportsProvider
        } else {
            individualSportsProvider
        }
        currentSports = provider.getSports(sportsType.sportsName)
        provider.selectSportsType(sportsType)
    }

    /**
     * Drops the callback and at once unregisters the manager's head-to-head bridge from the shared
     * repository, whether or not other callbacks remain. removeMatchesListener, by contrast, waits
     * for its list to empty.
     */
    fun removeMatchesStateListener(l: MatchesManager.Head2HeadCallback) {
        val matchesMgr = teamSportsProvider.matchesMgr
        matchesMgr.head2HeadCallbacks.remove(l)
        SportsDataManager.teamRepository.matchStateListeners.remove(matchesMgr.head2HeadListener)
    }

    /**
     * The manager's matchListener stays registered with the repository while any match listener
     * remains; removing the last one unregisters it.
     */
    fun removeMatchesListener(l: MatchesManager.MatchListener) {
        val matchesMgr = teamSportsProvider.matchesMgr
        matchesMgr.matchListeners.remove(l)
        if (matchesMgr.matchListeners.isEmpty()) {
            SportsDataManager.teamRepository.matchListeners.remove(matchesMgr.matchListener)
        }
    }

    /**
     * This method, like the schedule and stats removals below it, unregisters the manager's
     * repository listener on every call, whatever listeners remain.
     */
    fun removeIndividualSportsListener(l: IndividualSportsProvider.RankingListener) {
        val tourManager = individualSportsProvider.motorSports
        tourManager.rankingListeners.remove(l)
        SportsDataManager.individualRepository.tableListeners.remove(tourManager.repositoryListener)
    }

    fun removeIndividualScheduleListener(l: IndividualSportsProvider.GolfRankingListener) {
        val scheduleManager = individualSportsProvider.defaultSports
        scheduleManager.rankingListeners.remove(l)
        SportsDataManager.individualRepository.rankingListeners.remove(scheduleManager.repositoryListener)
    }

    fun removeIndividualStatsListener(l: IndividualSportsProvider.SeasonListener) {
        individualSportsProvider.listeners.remove(l)
        SportsDataManager.individualRepository.resultListeners.remove(individualSportsProvider.sportsListener)
    }

    /**
     * Unregisters the provider's cacheListener from the repository's sports listeners on every
     * call.
     */
    fun removeTeamSportsListener(l: TeamSportsProvider.MatchCallback) {
        teamSportsProvider.listeners.remove(l)
        SportsDataManager.teamRepository.sportsListeners.remove(teamSportsProvider.cacheListener)
    }

    /**
     * A listener is added to the manager only once, but the manager's matchListener is handed to
     * the repository on every call. Whether duplicates are skipped there is up to
     * addMatchListener.
     */
    fun addMatchesListener(l: MatchesManager.MatchListener) {
        val matchesMgr = teamSportsProvider.matchesMgr
        val listeners = matchesMgr.matchListeners
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
        SportsDataManager.teamRepository.addMatchListener(matchesMgr.matchListener)
    }

    /**
     * Team types map to teamSportsProvider and every other type to individualSportsProvider. Both
     * are used through the common SportsProvider type.
     */
    fun sportsProvider(type: SportsType): SportsProvider =
        if (type.isTeamSports) {
            teamSportsProvider
        } else {
            individualSportsProvider
        }

    fun getSportsProvider(type: SportsType): SportsProvider = sportsProvider(type)

    /**
     * Read through on each access; this class keeps no copy.
     */
    val statistics: Stats get() = teamSportsProvider.statisticsMgr.getStats()

    /**
     * Walks the individual cache in this order: the motorsports entry, its first tour, that tour's
     * first season, then the competition with the given season id. It returns that competition's
     * venue image. A null link or no matching competition gives null.
     */
    fun getMotorSportsTrack(seasonId: String): String? =
        individualSportsProvider.cacheData.sportsMap["motorsports"]?.tours?.get(0)?.seasons?.firstOrNull()
            ?.competitions?.firstOrNull { it.seasonId == seasonId }?.seasonExtra?.venue?.venueImg

    /**
     * Does nothing unless the provider for the league's type finds the league. The cache entry's
     * flag and league.favorite are set at once on the calling thread. The list append, the
     * database row and onLeagueAdded follow later inside lockedLaunch on an IO thread.
     */
    fun addFavLeague(league: LeagueItem) {
        val type = league.sportsType
        sportsProvider(type).findLeague(league.id, type)?.let {
            it.isFavorite = true
            league.favorite = true
            lockedLaunch {
                favoriteLeagues.add(league)

                // The row keeps the id, the title and the sports type as its sportsName string.
                val daoItem = FavLeagueEntity(league.id, league.title, league.sportsType.sportsName)
                favLeagueDao.insert(daoItem)

                favoriteListeners.forEach { l ->
                    l.onLeagueAdded(league)
                }
            }
        }
    }

    fun removeFavLeague(league: LeagueItem) {
        val type = league.sportsType
        sportsProvider(type).findLeague(league.id, type)?.let {
            it.isFavorite = false
            league.favorite = false
        }

        // The index is taken inside the lock, and listeners receive that same index. Flags are
        // cleared even when the league is not in the list.
        lockedLaunch {
            // Only the first entry with the league's id is removed. The database delete and the
            // listener calls are skipped when no entry matches.
            favoriteLeagues.indexOfFirst { it.id == league.id }.takeIf { it >= 0 }?.also { index ->
                favoriteLeagues.removeAt(index)
                favLeagueDao.delete(league.id)

                favoriteListeners.forEach { l ->
                    l.onLeagueRemoved(index)
                }
            }
        }
    }

    /**
     * Marks the item at once, and the provider's team entry too if findTeam finds one. Inside
     * lockedLaunch it then appends the team, inserts a row holding only the id and sports name,
     * and calls onTeamAdded.
     */
    fun addFavTeam(team: TeamItem) {
        team.favorite = true
        val type = team.sportsType
        teamSportsProvider.findTeam(team.id, type)?.let {
            it.isFavorite = true
        }

        lockedLaunch {
            favoriteTeams.add(team)

            val daoItem = FavTeamEntity(team.id, team.sportsType.sportsName)

            favTeamDao.insert(daoItem)

            favoriteListeners.forEach {
                it.onTeamAdded(team)
            }
        }
    }

    fun removeFavTeam(team: TeamItem) {
        team.favorite = false
        val type = team.sportsType
        val id = team.id
        // Like addFavTeam, the list and database change whether or not the provider finds the
        // team. The item's own flag is cleared either way.
        teamSportsProvider.findTeam(id, type)?.let { source ->
            source.isFavorite = false
        }

        lockedLaunch {
            // Matches by id and removes the first hit only. The delete and the listener calls are
            // skipped when nothing matches, and listeners get the index the team had.
            favoriteTeams.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.also { index ->
                favoriteTeams.removeAt(index)

                favTeamDao.delete(team.id)

                favoriteListeners.forEach {
                    it.onTeamRemoved(index)
                }
            }
        }
    }

    /**
     * Stores the league, then opens its first season. A TeamLeague yields a TeamSportsSeason
     * carrying that season's rounds, which loadStatistics needs; a Tour yields a plain SeasonInfo.
     * Any other league type leaves currentSeason unchanged, and an empty season list makes first()
     * throw.
     */
    fun selectLeague(leagueItem: LeagueItem) {
        selectedLeague = leagueItem
        when (val info = leagueItem.league) {
            is TeamLeague -> {
                val seasonInfo = info.seasons.first()
                setSeason(TeamSportsSeason(seasonInfo.id, seasonInfo.rounds))
            }

            is IndividualSportsDefaultCache.Tour -> {
                setSeason(SeasonInfo(info.seasons.first().id))
            }
        }
    }

    /**
     * Throws ClassCastException when currentSports is not team sports data. Returns null when the
     * tournament is unknown, its seasons are null or no season has the id.
     */
    fun findSeason(tournamentId: String, seasonId: String): TeamSeason? {
        val league =
            (currentSports as TeamSportsDefaultCache.SportsTypeData).leagueMap[tournamentId] ?: return null
        return league.seasons?.firstOrNull { it.id == seasonId }
    }

    /**
     * Uses the season matching currentSeason when the league has it, otherwise its first season,
     * so a season id left from another league falls back. Titles use displayName when
     * TextUtil.hasText accepts it, else the plain name. A league that is not a TeamLeague gives an
     * empty list.
     */
    fun getTeamItemsOf(leagueItem: LeagueItem): ArrayList<TeamItem> = ArrayList<TeamItem>().apply {
        (leagueItem.league as? TeamLeague)?.run {
            (seasons.firstOrNull { it.id == currentSeason.seasonId } ?: seasons.first()).teams.forEach {
                val type = requireNotNull(leagueItem.sportsType)
                add(
                    TeamItem(
                        it.id,
                        if (TextUtil.hasText(it.displayName)) it.displayName else it.name,
                        type,
                        it.name,
                        it.tla,
                        SportsImage.teamLogo(
                            it.id,
                            type
                        ),
                        it.isFavorite
                    )
                )
            }
        }
    }

    /**
     * The provider's type decides which getLeagues runs. A null result from either provider gives
     * an empty list. Each entry becomes a LeagueItem through the companion's toLeagueItem.
     */
    fun getLeagueItems(type: SportsType): ArrayList<LeagueItem> = ArrayList<LeagueItem>().apply {
        when (val provider = sportsProvider(type)) {
            is TeamSportsProvider -> provider.getLeagues(type.sportsName)?.forEach {
                add(it.toLeagueItem(type))
            }

            is IndividualSportsProvider -> provider.getLeagues(
                type.sportsName
            )?.forEach {
                add(it.toLeagueItem(type))
            }
        }
    }

    /**
     * Builds one CompetitionInfo per season, in input order. The tour title is the selected
     * league's title, followed by a space and the season label for every type except motor sports.
     * With title "A" and label "B" it reads "A B", or just "A" for motor sports. The last field
     * repeats the season name.
     */
    fun toCompetitionInfos(
        competitions: List<IndividualSportsDefaultCache.Season>,
        type: SportsType
    ): ArrayList<CompetitionInfo> =
        ArrayList<CompetitionInfo>().also { list ->
            competitions.forEach {
                list.add(
                    CompetitionInfo(
                        it.seasonId,
                        it.name,
                        it.startDateTimeMs,
                        it.endDateTimeMs,
                        it.seasonExtra,
                        SportsImage.getImageUrl(it.seasonExtra?.competition?.areaId),
                        "${selectedLeague?.league?.title}" +
                            if (type == SportsType.MOTOR_SPORTS) {
                                ""
                            } else {
                                " ${it.label}"
                            },
                        it.name
                    )
                )
            }
        }

    /**
     * Recomputed on each read. It needs selectedLeague to hold a Tour and currentSeason to name
     * one of that tour's seasons; otherwise the cast or first() throws.
     */
    val competitionInfoRows: ArrayList<CompetitionInfosRow>
        get() {
            val type = requireNotNull(selectedLeague?.sportsType)
            (selectedLeague?.league as IndividualSportsDefaultCache.Tour).let { scCompetitions ->
                scCompetitions.seasons.first { it.id == currentSeason.seasonId }.let {
                    val activeCompetitions = ArrayList<IndividualSportsDefaultCache.Season>()
                    val closeCompetitions = ArrayList<IndividualSportsDefaultCache.Season>()

                    // Competitions whose seasonExtra status is 2 go to one list. All others,
                    // including those with a null seasonExtra or status, go to the other.
                    it.competitions.forEach { competitionInfo ->
                        when (competitionInfo.seasonExtra?.status) {
                            2 -> activeCompetitions.add(competitionInfo)
                            else -> closeCompetitions.add(competitionInfo)
                        }
                    }

                    // The completed list starts with the status-2 competitions; expired ones are
                    // added to it below.
                    val allClosedItems = ArrayList<IndividualSportsDefaultCache.Season>().apply {
                        addAll(activeCompetitions)
                    }

                    val resultList = ArrayList<CompetitionInfosRow>().apply {
                        if (closeCompetitions.isNotEmpty()) {
                            // Wall-clock time in milliseconds, compared with end times that are
                            // also in milliseconds.
                            val currentSec = System.currentTimeMillis()
                            val expiredCompetitions = ArrayList<IndividualSportsDefaultCache.Season>()
                            val upcomingCompetitions = ArrayList<IndividualSportsDefaultCache.Season>()

                            closeCompetitions.forEach { item ->
                                val visibilityThresholdMillis = 23 * 60 * 60 * 1000L
                                if (item.endDateTimeMs + visibilityThresholdMillis < currentSec) {
                                    expiredCompetitions.add(item)
                                } else {
                                    upcomingCompetitions.add(item)
                                }
                            }

                            allClosedItems.addAll(expiredCompetitions)

                            // The sort by ascending end time happens only in this branch. When
                            // every competition has status 2, the completed list keeps its cache
                            // order.
                            allClosedItems.sortBy { item -> item.endDateTimeMs }

                            // Upcoming competitions keep their cache order and form the first row.
                            // The result therefore has zero, one or two rows: upcoming, then
                            // completed.
                            if (upcomingCompetitions.isNotEmpty()) {
                                add(
                                    CompetitionInfosRow(
                                        R.string.upcoming,
                                        toCompetitionInfos(upcomingCompetitions, type)
                                    )
                                )
                            }
                        }

                        if (allClosedItems.isNotEmpty()) {
                            add(
                                CompetitionInfosRow(
                                    R.string.completed,
                                    toCompetitionInfos(allClosedItems, type)
                                )
                            )
                        }
                    }

                    return resultList
                }
            }
        }

    /**
     * Passes a clone of the date, so later changes to the caller's Date object do not reach the
     * request. The league comes from selectedLeague and the type from currentSports.
     */
    fun loadScheduleByDate(date: Date) {
        val leagueId = requireNotNull(selectedLeague?.id)
        val sportsType = currentSports.sportsType
        SportsDataManager.teamRepository.requestSchedule(
            sportsType,
            date.clone() as Date,
            false,
            "",
            false,
            "",
            leagueId
        )
    }

    /**
     * The round is stored on the standings manager for every type. A TABLE round also sets
     * competitionId and runs the table loader, a CUP round runs the cup loader, and any other type
     * name loads nothing. Both loaders are built before the choice and invoked as functions.
     */
    fun loadRound(round: Round) {
        val leagueId = requireNotNull(selectedLeague?.id)
        val sportsType = currentSports.sportsType
        teamSportsProvider.let { teamProvider ->
            val standingsManager = teamProvider.standingsMgr

            val tableLoader = TableRoundLoader(sportsType, round)
            val cupLoader = CupRoundLoader(sportsType, round)
            standingsManager.competition = round

            // Matches the enum constant by its name as a string, so renaming a constant changes
            // which branch runs.
            when (round.type.name) {
                "TABLE" -> {
                    standingsManager.competitionId = leagueId
                    tableLoader()
                }

                "CUP" -> {
                    cupLoader()
                }

                else -> {}
            }
        }
    }

    /**
     * The selected match id is stored before the request is made. Every other text argument of
     * requestMatchDetail is empty here.
     */
    fun loadMatchDetail(matchId: String, competitionId: String, isTennis: Boolean) {
        val sportsType = currentSports.sportsType
        val matchesMgr = teamSportsProvider.matchesMgr
        matchesMgr.selectedMatchId = matchId
        SportsDataManager.teamRepository.requestMatchDetail(
            sportsType,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            matchId,
            isTennis,
            competitionId
        )
    }

    /**
     * The round id stays empty unless the selected league appears in the cache state's
     * fixedStatsRoundCompIdList. In that case currentSeason must be a TeamSportsSeason with a
     * round of type ordinal 1, or the cast or first() throws.
     */
    fun loadStatistics(type: StatType?, statisticsType: StatisticsManager.StatisticsType) {
        val seasonId = currentSeason.seasonId
        val leagueId = requireNotNull(selectedLeague?.id)
        val isRoundStatistics =
            SportsDataManager.cacheState?.team?.fixedStatsRoundCompIdList?.any { it == leagueId } == true
        val roundId: String = if (isRoundStatistics) {
            // The round whose type is the second entry of its enum
            (currentSeason as TeamSportsSeason).rounds.first {
                it.type.ordinal == 1
            }.let {
                it.roundId
            }
        } else {
            ""
        }

        val sportsType = currentSports.sportsType
        // PLAYER requests player statistics; any other statistics type requests team statistics,
        // with the same arguments.
        if (statisticsType == StatisticsManager.StatisticsType.PLAYER) {
            SportsDataManager.teamRepository.requestPlayerStatistics(
                sportsType,
                seasonId,
                type,
                roundId,
            )
        } else {
            SportsDataManager.teamRepository.requestTeamStatistics(
                sportsType,
                seasonId,
                type,
                roundId,
            )
        }
    }

    /**
     * Selects the alarm's sports first, so currentSports matches the alarm before the provider
     * applies it. Each provider type has its own applyAlarm.
     */
    fun applyAlarm(alarm: SportsAlarmEntity) {
        val type = SportsType.fromName(alarm.sportsName)
        selectSports(type)
        when (val provider = sportsProvider(type)) {
            is TeamSportsProvider -> {
                provider.applyAlarm(alarm)
            }
            is IndividualSportsProvider -> {
                provider.applyAlarm(alarm)
            }
            else -> {}
        }
    }

    /**
     * Goes to the provider for the type the argument reports.
     */
    fun updateAlarm(sportsData: SportsTypeProvider) {
        sportsProvider(sportsData.getSportsType()).updateAlarm(sportsData)
    }

    /**
     * Launches on the IO scope and runs the block under the mutex. The caller does not wait, so
     * the work happens after this returns. A block that calls lockedLaunch again only queues
     * another coroutine rather than waiting on the lock it holds.
     */
    fun lockedLaunch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch {
            mutex.withLock {
                block()
            }
        }
    }

    /**
     * Removes the cache listener in case it is still registered because no load outcome arrived.
     */
    override fun onCleared() {
        SportsDataManager.cacheListeners.remove(defaultCacheListener)
    }

    companion object {
        /**
         * Builds a LeagueItem from a cache entry, taking its image from SportsImage.leagueImageUrl
         * and its favorite flag from the entry. The entry itself is kept as league.
         */
        fun DefaultCache.FavoriteItem.toLeagueItem(type: SportsType): LeagueItem =
            LeagueItem(id, title, SportsImage.leagueImageUrl(id, type), type, this, isFavorite)

        /**
         * JvmName gives this overload its own name for Java callers.
         */
        @JvmName("leagueItemOf")
        fun toLeagueItem(league: DefaultCache.FavoriteItem, type: SportsType): LeagueItem =
            league.toLeagueItem(type)

        fun createDateTimeFormatter(context: Context, isYearShow: Boolean, isTimeShow: Boolean) =
            DateFormatter.createDateTimeFormatter(context, isYearShow, isTimeShow)

        fun createWeekdayDateFormatter(context: Context) = DateFormatter.createWeekdayDateFormatter(context)

        fun createHourMinuteFormatter(context: Context) = DateFormatter.createHourMinuteFormatter(context)
    }

    open class SeasonInfo(
        val seasonId: String,
    )

    /**
     * Carries the rounds that loadStatistics searches for a round with type ordinal 1.
     */
    class TeamSportsSeason(
        seasonId: String,
        val rounds: List<Round>,
    ) : SeasonInfo(seasonId)

    /**
     * titleRes is a string resource id; competitionInfoRows uses R.string.upcoming or
     * R.string.completed.
     */
    data class CompetitionInfosRow(
        val titleRes: Int,
        val competitionInfos: ArrayList<CompetitionInfo>
    )

    data class CompetitionInfo(
        val seasonId: String,
        val name: String,
        val startDateTimeMs: Long,
        val endDateTimeMs: Long,
        val seasonExtra: IndividualSportsDefaultCache.SeasonExtra?,
        val areaImg: String?,
        val tourInfoTitle: String,
        val tourInfoDesc: String,
    )

    /**
     * Each read of primary or secondary returns a new ArrayList copy, so callers can change it
     * without touching the stored lists.
     */
    data class Stats(
        val playerStats: List<Stat>,
        val teamStats: List<Stat>
    ) {
        /** Player stats come first in the statistics screen, team stats second. */
        val primary: ArrayList<Stat> get() = ArrayList(playerStats)
        val secondary: ArrayList<Stat> get() = ArrayList(teamStats)
    }

    data class Stat(
        val shortNameRes: Int,
        val nameRes: Int,
        val type: StatType,
    )

    /**
     * The payload is always a StatType.
     */
    class ContentRow(
        title: String,
        val subtitle: String?,
        payload: StatType,
        selected: Boolean
    ) : BaseRow(title, payload, selected)

    /**
     * Only selected can change; title and payload are fixed.
     */
    open class BaseRow(
        val title: String,
        val payload: Any,
        var selected: Boolean
    )

    /**
     * One entry of a category row (a round, a tab); payload is what picking it shows.
     */
    class CategoryItem(
        title: String,
        payload: Any,
        selected: Boolean
    ) : BaseRow(title, payload, selected)

    /**
     * One group of a round's standings table, listed in the standings category row.
     */
    class StandingsCategoryItem(
        title: String,
        val rankings: ArrayList<StandingsManager.RankingItem>,
        selected: Boolean
    ) : BaseRow(title, rankings, selected)

    /**
     * Data class equality and copy cover title, titleRes, valueLT, valueRT and status. valueB is
     * not one of them, but it reads and writes valueRT.
     */
    data class MatchStatsData(
        val title: String? = null,
        val titleRes: Int? = null,
        val valueLT: String,
        var valueRT: String,
        val status: Int = 0
    ) {
        /** A period header or score row: valueHT is the left value. */
        constructor(title: String?, valueHT: String, valueRT: String, status: Int) :
            this(title, null, valueHT, valueRT, status)

        /** A statistic row titled by a string resource: valueA left, valueB right. */
        constructor(labelResId: Int, valueA: String, valueB: String) :
            this(null, labelResId, valueA, valueB)

        /** A row titled by a literal label: valueA left, valueB right. */
        constructor(label: String, valueA: String, valueB: String) :
            this(label, null, valueA, valueB)

        /** The right value under its other name. */
        var valueB: String
            get() = valueRT
            set(value) {
                valueRT = value
            }
    }

    interface Favorable {
        fun isFavorite(): Boolean
    }

    open class BaseItem(
        val id: String,
        val title: String,
        val imgUrl: String,
    )

    /**
     * position is null for both TeamItem and LeagueItem.
     */
    open class SportsItem(
        id: String,
        title: String,
        imgUrl: String,
        val position: Int? = null,
        val sportsType: SportsType,
    ) : BaseItem(id, title, imgUrl)

    /**
     * imgUrl is always empty and position null; the team image comes through logo instead.
     */
    class TeamItem(
        id: String,
        title: String,
        sportsType: SportsType,
        val originName: String,
        val tlaName: String,
        val logo: sports.SportsInfo.TeamLogoInfo?,
        var favorite: Boolean
    ) : SportsItem(id, title, "", null, sportsType), Favorable {
        override fun isFavorite(): Boolean {
            return favorite
        }
    }

    class DateFormatter {
        companion object {
            /**
             * Counts whole days until dateInMillis and compares them with a threshold chosen by
             * the sports type's ordinal. With threshold 7, a match 6.5 days ahead gives 6 and
             * counts, while 7.2 days ahead gives 7 and does not. With threshold 0, only times
             * already past count, and a past time counts for every type.
             */
            fun isUpcomingSoon(sportsType: SportsType, dateInMillis: Long): Boolean {
                val delta = dateInMillis - System.currentTimeMillis()
                // delta is divided as a Double, so floor rounds the day count down. 36 hours
                // ahead gives 1. 12 hours past gives -1. 36 hours past gives -2.
                val days = floor(delta / 1000.0 / 60 / 60 / 24).toInt()

                // Number of days ahead within which a match counts as upcoming, keyed by sports type position
                val upcomingThreshold = when (sportsType.ordinal) {
                    1, 3, 6, 8, 10 -> 7
                    2, 4, 5, 7 -> 1
                    else -> 0
                }
                return days < upcomingThreshold
            }

            /**
             * Pairs a skeleton string with the current locale. Month and day are always included,
             * the year when isYearShow is set, and hour and minute when isTimeShow is set; with
             * both flags the skeleton is "MMMddyyyyHm".
             */
            fun createDateTimeFormatter(
                context: Context,
                isYearShow: Boolean,
                isTimeShow: Boolean
            ): SkeletonDateFormat {
                val contextRef = WeakReference(context)
                val skeletonBuilder = StringBuilder().append("MMM").append("dd")

                if (isYearShow) {
                    skeletonBuilder.append("yyyy")
                }

                if (isTimeShow) {
                    skeletonBuilder.append("H")
                    skeletonBuilder.append("m")
                }

                val locale = LocaleManager.getInstance().getCurrentLocale(requireNotNull(contextRef.get()))
                return SkeletonDateFormat(locale, skeletonBuilder.toString())
            }

            /**
             * The skeleton is "EEEddMMM": weekday, day and month, in the current locale.
             */
            fun createWeekdayDateFormatter(context: Context): SkeletonDateFormat {
                val contextRef = WeakReference(context)
                val skeletonBuilder = StringBuilder().append("EEE").append("dd").append("MMM")

                val locale = LocaleManager.getInstance().getCurrentLocale(requireNotNull(contextRef.get()))
                return SkeletonDateFormat(locale, skeletonBuilder.toString())
            }

            /**
             * The skeleton is "Hm": hour and minute only.
             */
            fun createHourMinuteFormatter(context: Context): SkeletonDateFormat {
                val locale = LocaleManager.getInstance().getCurrentLocale(requireNotNull(WeakReference(context).get()))
                val dateText = "Hm"
                return SkeletonDateFormat(locale, dateText)
            }
        }
    }

    /**
     * isAdvancedSearch is always false, so two BroadCasters are equal exactly when their titles
     * are equal. The hash is the title's hash times 31.
     */
    class BroadCaster(val title: String) {
        val isAdvancedSearch: Boolean = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BroadCaster) return false

            if (title != other.title) return false
            if (isAdvancedSearch != other.isAdvancedSearch) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + if (isAdvancedSearch) 1 else 0
            return result
        }

        override fun toString(): String {
            return "BroadCaster(title=$title, isAdvancedSearch=$isAdvancedSearch)"
        }
    }

    interface SportsTypeProvider {
        fun getSportsType(): SportsType
    }

    interface RankedItem {
        val rank: Int

        val titleRes: Int?

        val optionalRank: Int? get() = titleRes
    }

    interface SeasonChangeListener {
        fun onSeasonChanged()
    }

    /**
     * Screens implement one name of each pair (onLeagueAdded or onLeagueAdd, ...); each name
     * defaults to the other.
     */
    interface FavoriteListener {
        fun onLeagueRemoved(index: Int): Unit = onLeagueRemove(index)
        fun onLeagueRemove(position: Int): Unit = onLeagueRemoved(position)

        fun onTeamRemoved(index: Int): Unit = onTeamRemove(index)
        fun onTeamRemove(position: Int): Unit = onTeamRemoved(position)

        fun onLeagueAdded(item: LeagueItem): Unit = onLeagueAdd(item)
        fun onLeagueAdd(leagueItem: LeagueItem): Unit = onLeagueAdded(leagueItem)

        fun onTeamAdded(item: TeamItem): Unit = onTeamAdd(item)
        fun onTeamAdd(teamItem: TeamItem): Unit = onTeamAdded(teamItem)

        /** All favorites were removed. */
        fun onReset(): Unit = onFavRemoveAll()
        fun onFavRemoveAll(): Unit = onReset()

        /**
         * This is the only callback with an empty default. It runs after a successful cache load,
         * once the stored favorites have been loaded.
         */
        fun onFavoritesLoaded() {}
    }

    /**
     * favorite starts from the cache entry's isFavorite and is updated by the favorite methods.
     * isSelected is a separate flag that starts false.
     */
    class LeagueItem(
        id: String,
        title: String,
        imgUrl: String,
        sportsType: SportsType,
        val league: DefaultCache.FavoriteItem,
        var favorite: Boolean
    ) : SportsItem(id, title, imgUrl, null, sportsType), Favorable {
        var isSelected = false

        override fun isFavorite() = favorite
    }

    /** Each event goes by two names (onLoadFail or onLoadFailed, ...); each defaults to the other. */
    interface CacheLoadCallback {
        fun onLoading()
        fun onLoadFail(): Unit = onLoadFailed()
        fun onLoadFailed(): Unit = onLoadFail()
        fun onLoadFailCustomCache(): Unit = onLoadFailedCustomCache()
        fun onLoadFailedCustomCache(): Unit = onLoadFailCustomCache()
        fun onLoadSuccess(): Unit = onLoaded()
        fun onLoaded(): Unit = onLoadSuccess()
    }
}
