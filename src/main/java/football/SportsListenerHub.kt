/*
 * Fans sports data results out to registered listeners and starts the requests that produce them.
 * Each kind of result has a CopyOnWriteArrayList of callbacks and a dispatcher that implements the
 * same callback interface and forwards each call to every listener in list order. The request
 * functions receive this hub and report through those dispatchers. The request methods launch on
 * the hub's own IO scope and return at once, while the head-to-head fetch is a suspend call in the
 * caller's coroutine. Dispatchers store nothing, so a listener sees only results that arrive after
 * it joins.
 */
package football

import app.net.error.ApiError
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.sports.SportsType
import stream.callback.ChannelCallback
import stream.callback.DetailCallback
import stream.callback.PlaybackCallback
import stream.callback.QualityCallback
import stream.callback.SeriesCallback
import stream.callback.UrlCallback
import tv.solvinia.molprovider.util.MClog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SportsListenerHub {
    /**
     * Launched requests start on Dispatchers.IO. The parent is a plain Job, so an uncaught
     * exception in one launched request cancels the whole scope, after which later launch calls
     * start nothing.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())


    /**
     * Dispatchers iterate a snapshot of the list, so a listener added or removed during a forEach
     * does not change that dispatch and causes no ConcurrentModificationException. Apart from the
     * matches list, these lists are public and have no duplicate check, so a callback added twice
     * gets each event twice.
     */
    val tableListeners = CopyOnWriteArrayList<QualityCallback>()
    /**
     * Forwards round table results, keyed by roundId, on whichever thread invoked the dispatcher.
     */
    val tableDispatcher: QualityCallback = object : QualityCallback {
        override fun onQualityLoaded(roundId: String, tableData: GetTables) {
            tableListeners.forEach { it.onQualityLoaded(roundId, tableData) }
        }

        override fun onQualityFailed(roundId: String, error: ApiError) {
            tableListeners.forEach { it.onQualityFailed(roundId, error) }
        }
    }

    init { CopyOnWriteArrayList<QualityCallback>() }


    val teamListeners = CopyOnWriteArrayList<UrlCallback>()
    val teamDispatcher: UrlCallback = object : UrlCallback {
        override fun onUrlLoaded(teamId: String, teamResponse: TeamResponse) {
            teamListeners.forEach { it.onUrlLoaded(teamId, teamResponse) }
        }

        override fun onUrlFailed(teamId: String, error: ApiError) {
            teamListeners.forEach { it.onUrlFailed(teamId, error) }
        }
    }



    /**
     * Both ranking kinds reach these listeners: season callbacks carry player rankings and episode
     * callbacks carry team rankings, each tagged with the stat type and season id, so listeners
     * tell concurrent requests apart by those two values.
     */
    val rankingListeners = CopyOnWriteArrayList<SeriesCallback>()
    val rankingDispatcher: SeriesCallback = object : SeriesCallback {
        override fun onSeasonLoaded(type: TypedItem, seasonId: String, response: GetRankingsPeople) {
            rankingListeners.forEach { it.onSeasonLoaded(type, seasonId, response) }
        }

        override fun onSeasonFailed(type: TypedItem, seasonId: String, error: ApiError) {
            rankingListeners.forEach { it.onSeasonFailed(type, seasonId, error) }
        }

        override fun onEpisodeLoaded(type: TypedItem, seasonId: String, response: GetRankingsTeam) {
            rankingListeners.forEach { it.onEpisodeLoaded(type, seasonId, response) }
        }

        override fun onEpisodeFailed(type: TypedItem, seasonId: String, error: ApiError) {
            rankingListeners.forEach { it.onEpisodeFailed(type, seasonId, error) }
        }
    }


    val head2headListeners = CopyOnWriteArrayList<ChannelCallback>()
    val head2headDispatcher: ChannelCallback = object : ChannelCallback {
        override fun onChannelLoaded(matchId: String, response: Head2Head) {
            head2headListeners.forEach { it.onChannelLoaded(matchId, response) }
        }

        override fun onChannelFailed(matchId: String, error: ApiError) {
            head2headListeners.forEach { it.onChannelFailed(matchId, error) }
        }
    }



    /**
     * Each day schedule result carries competitionId and date, which identify the request it
     * answers.
     */
    val matchesDayListeners = CopyOnWriteArrayList<DetailCallback>()
    val matchesDayDispatcher: DetailCallback = object : DetailCallback {
        override fun onDetailFailed(
            error: ApiError,
            isInitialized: Boolean,
            lastUpdated: String,
            isUpdate: Boolean,
            competitionId: String,
            date: Date
        ) {
            // Failure callbacks put the error first and include isInitialized, while success
            // callbacks start with isLoading and end with the response, so their argument orders
            // differ.
            matchesDayListeners.forEach { it.onDetailFailed(error, isInitialized, lastUpdated, isUpdate, competitionId, date) }
        }

        override fun onDetailLoaded(
            isLoading: Boolean,
            lastUpdated: String,
            isUpdate: Boolean,
            competitionId: String,
            date: Date,
            response: MatchesDay
        ) {
            matchesDayListeners.forEach {
                it.onDetailLoaded(
                    isLoading,
                    lastUpdated,
                    isUpdate,
                    competitionId,
                    date,
                    response
                )
            }
        }
    }



    /**
     * Private so that additions go through registerMatchesListener; matchListeners still returns
     * this list itself, and an add made through it skips the duplicate check.
     */
    private val matchesListeners = CopyOnWriteArrayList<PlaybackCallback>()
    /**
     * Serves two result kinds: onPlayInfo carries one match's detail keyed by matchId and
     * competitionId, and the stream callbacks carry a round's match ranking keyed by roundId.
     */
    val matchesDispatcher: PlaybackCallback = object : PlaybackCallback {
        override fun onPlayInfo(matchId: String, competitionId: String, matchesMatchResponse: MatchesMatch) {
            matchesListeners.forEach { it.onPlayInfo(matchId, competitionId, matchesMatchResponse) }
        }

        override fun onPlayInfoFailed(matchId: String, competitionId: String, error: ApiError) {
            matchesListeners.forEach { it.onPlayInfoFailed(matchId, competitionId, error) }
        }

        override fun onStreamLoaded(roundId: String, response: GetMatchesRanking) {
            matchesListeners.forEach { it.onStreamLoaded(roundId, response) }
        }

        override fun onStreamFailed(roundId: String, error: ApiError) {
            matchesListeners.forEach { it.onStreamFailed(roundId, error) }
        }
    }

    fun addMatchListener(l: PlaybackCallback) = registerMatchesListener(l)

    /** Starts the team request on this hub's scope; the result reaches teamDispatcher. */
    fun requestTeam(sportsType: SportsType, teamId: String) {
        // The Job from launch is not kept, so a caller cannot cancel or await this request.
        scope.launch {
            requestTeamCoroutine(sportsType, teamId, this@SportsListenerHub)
        }
    }

    /** Starts the day schedule request on this hub's scope; the result reaches matchesDayDispatcher. */
    fun requestSchedule(
        sportsType: SportsType,
        date: Date,
        refresh: Boolean,
        teamId: String,
        isLive: Boolean,
        teamName: String,
        competitionId: String,
    ) {
        scope.launch {
            requestMatchesDay(sportsType, date, refresh, teamId, isLive, teamName, competitionId, this@SportsListenerHub)
        }
    }

    /** Starts the match detail request on this hub's scope; the result reaches matchesDispatcher. */
    fun requestMatchDetail(
        sportsType: SportsType,
        sportKey: String,
        seasonId: String,
        teamId: String,
        teamName: String,
        oppositeTeamId: String,
        oppositeTeamName: String,
        areaId: String,
        matchId: String,
        isPlaying: Boolean,
        requestId: String,
    ) {
        scope.launch {
            requestMatchesMatch(
                sportsType, sportKey, seasonId, teamId, teamName, oppositeTeamId, oppositeTeamName,
                areaId, matchId, isPlaying, this@SportsListenerHub, requestId
            )
        }
    }

    /** Starts the player rankings request of one stat type; the result reaches rankingDispatcher. */
    fun requestPlayerStatistics(sportsType: SportsType, competitionId: String, type: TypedItem?, seasonId: String) {
        // A null type throws IllegalArgumentException on the caller's thread before anything is
        // launched; the team statistics request below follows the same rule.
        val statType = requireNotNull(type)
        scope.launch {
            PeopleRankingsRequest(sportsType, competitionId, statType, seasonId, this@SportsListenerHub).requestPeopleRankings()
        }
    }

    /** Starts the team rankings request of one stat type; the result reaches rankingDispatcher. */
    fun requestTeamStatistics(sportsType: SportsType, teamId: String, type: TypedItem?, season: String) {
        val statType = requireNotNull(type)
        scope.launch {
            requestTeamRankingsCoroutine(sportsType, teamId, statType, season, this@SportsListenerHub)
        }
    }

    /** Fetches the head-to-head data of a match; the result reaches head2headDispatcher. */
    suspend fun loadHead2Head(sportsType: SportsType, matchId: String) =
        Head2HeadFetcher(sportsType, matchId, this).fetch()

    /** The match and head-to-head listener lists, for callers that detach a listener. */
    val matchListeners: CopyOnWriteArrayList<PlaybackCallback> get() = matchesListeners
    /**
     * These getters return the live lists, not copies, so changes made through them alter what
     * head2headDispatcher and teamDispatcher reach.
     */
    val matchStateListeners: CopyOnWriteArrayList<ChannelCallback> get() = head2headListeners
    val sportsListeners: CopyOnWriteArrayList<UrlCallback> get() = teamListeners

    /**
     * contains compares with equals, so a listener equal to one already present is logged and
     * rejected, leaving the list unchanged; otherwise it is appended and called in registration
     * order.
     */
    fun registerMatchesListener(l: PlaybackCallback) {
        if (matchesListeners.contains(l)) {
            MClog.e("TeamSports", "matchesListeners registerListener fail (already listener) - l: $l" )
            return
        } else {
            matchesListeners.add(l)
        }
    }
}
