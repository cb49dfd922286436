/*
 * Holds the state of one selected match and turns data-layer callback results into LiveMatch
 * models for registered listeners. Three callback objects feed it: matchListener for a single
 * match's play info, matchDayListener for a day's matches and head2HeadListener for head-to-head
 * history. The single-match and head-to-head paths check the incoming id against selectedMatchId
 * and rebuild matchData, while the day path filters seasons by selectedTeamId. Every path converts
 * raw Match objects through buildMatchData, which calls the sport-specific overrides for the
 * period grid, stage label and score records.
 */
package app.sports.matches

import app.di.StringUtils
import app.net.error.ApiError
import app.net.error.AuthError
import app.screen.Logger2
import app.util.AppHelpers
import football.BroadcasterInfo
import football.GetMatchesRanking
import football.Head2Head
import football.Match
import football.MatchEvent
import football.MatchStatus
import football.MatchesDay
import football.MatchesMatch
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import sports.SportsInfo
import sports.match.SportsMatchBase
import app.sports2.SportsRepository
import stream.callback.ChannelCallback
import stream.callback.DetailCallback
import stream.callback.PlaybackCallback
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

abstract class MatchesManager : SportsMatchBase() {
    /**
     * Matched against each season's seasonId when onDetailLoaded filters a day's matches.
     */
    var selectedTeamId: String? = null
    /**
     * Gate for the play-info and head-to-head callbacks: isValidMatch drops any result whose id
     * differs, and while this is null every result is dropped.
     */
    var selectedMatchId: String? = null

    /**
     * Placeholder with empty ids and names until a play-info or head-to-head result replaces it;
     * anything read before that shows UNKNOWN sport and PLAYING status.
     */
    var matchData = SportsRepository.LiveMatch(
        "", "", "",
        SportsType.UNKNOWN, MatchStatus.PLAYING,
        SportsRepository.TeamSlot(
            "", SportsInfo.TeamLogoInfo(), "", "", "",""
        ),
        SportsRepository.TeamSlot(
            "", SportsInfo.TeamLogoInfo(), "", "", "",""
        ),
        0,"","","", arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), ""
    )

    /** matchData under the accessor names the repository calls. */
    @JvmName("currentMatchData")
    fun getMatchData(): SportsRepository.LiveMatch = matchData

    /**
     * Both accessors carry JvmName because functions named getMatchData and setMatchData would
     * otherwise clash on the JVM with the accessors generated for the matchData property.
     */
    @JvmName("replaceMatchData")
    fun setMatchData(data: SportsRepository.LiveMatch) {
        matchData = data
    }

    abstract fun getPeriodHeaders(): ArrayList<SportsViewModel.MatchStatsData>
    abstract fun buildPeriodScores(
        competitionId: String,
        match: Match
    ): ArrayList<SportsViewModel.MatchStatsData>

    /**
     * Default has no stage label, so `extraInfo` stays null unless a subclass overrides this.
     */
    open fun getMatchStage(competitionId: String, match: Match): String? {
        return null
    }

    /**
     * One scoring entry whose fields are all strings defaulting to empty; the American-football
     * buildScores passes six values, so minuteExtra keeps its default there.
     */
    data class ScoreRecord(
        val teamId: String = "",
        val type: String = "",
        val shortName: String = "",
        val period: String = "",
        val minute: String = "",
        val second: String = "",
        val minuteExtra: String = "",
    ) {
        /** Added time and scorer name under the names the scorer lists read them by. */
        val extraTime: String get() = minuteExtra
        val playerName: String get() = shortName
    }

    /**
     * Default yields no records; buildMatchData passes match.penalties into this.
     */
    open fun buildScores(eventsScores: List<MatchEvent>):
            ArrayList<ScoreRecord> {
        return arrayListOf()
    }

    interface MatchListener {
        fun onMatchSuccess(matchId: String, matchData: SportsRepository.LiveMatch)
        fun onMatchFail(matchId: String, error: ApiError)
    }

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may add or remove itself during a
     * notification loop without a ConcurrentModificationException.
     */
    val matchListeners = CopyOnWriteArrayList<MatchListener>()

    interface Head2HeadCallback {
        fun onHead2HeadLoaded(
            matchData: SportsRepository.LiveMatch,
            scheduled: ArrayList<SportsRepository.ScheduledMatch>,
            totals: TotalValues
        )

        fun onHead2HeadFailed()
    }

    val head2HeadCallbacks = CopyOnWriteArrayList<Head2HeadCallback>()

    /**
     * Team A becomes homeTeam and team B awayTeam. Each short name falls back to the original name
     * when blank, and the penalty score comes from the first period entry of type pen, or null
     * when there is none. Stage, period grid and score records come from the subclass overrides,
     * and a missing venue becomes an empty string.
     */
    open fun buildMatchData(
        match: Match,
        seasonId: String,
        competitionId: String,
        matchInfoTitle: String,
        broadcasters: ArrayList<SportsViewModel.BroadCaster>
    ): SportsRepository.LiveMatch {
        val sportsType = getSportsType()
        return SportsRepository.LiveMatch(
            matchId = match.matchId,
            seasonId = seasonId,
            competitionId = competitionId,
            sportsType = sportsType,
            status = match.status,
            startTimeMs = match.timeMs,
            gameTime = getMatchLabel(match),
            extraInfo = getMatchStage(competitionId, match),
            homeTeam = SportsRepository.TeamSlot(
                match.teamAId,
                SportsInfo.SportsLookups.getTeamLogoInfo(match.teamAId, sportsType),
                match.teamAOriginalName,
                match.teamATlaName,
                if (StringUtils.isNotBlank(match.teamAShortName)) match.teamAShortName
                else match.teamAOriginalName,
                match.scoreA,
                match.periodScores.find { it.type == "pen" }?.scoreA,
            ),
            awayTeam = SportsRepository.TeamSlot(
                match.teamBId,
                SportsInfo.SportsLookups.getTeamLogoInfo(match.teamBId, sportsType),
                match.teamBOriginalName,
                match.teamBTlaName,
                if (StringUtils.isNotBlank(match.teamBShortName)) match.teamBShortName
                else match.teamBOriginalName,
                match.scoreB,
                match.periodScores.find { it.type == "pen" }?.scoreB
            ),
            scoreRecords = buildScores(match.penalties),
            events = broadcasters,
            matchStatsDatas = buildPeriodScores(competitionId, match),
            eventInfoTitle = matchInfoTitle,
            venue = match.matchExtra?.venue?.venueName ?: "",
            competitionName = match.matchExtra?.lineup?.result
        )
    }

    val matchListener = object : PlaybackCallback {
        override fun onPlayInfo(matchId: String, competitionId: String, info: MatchesMatch) {
            if (!isValidMatch(this@MatchesManager, matchId)) {
                return
            }

            // first() throws NoSuchElementException if the round holds no matches; only the first
            // match of the round is used.
            val match = info.season.round.matches.first()
            matchData = buildMatchData(
                match,
                info.season.seasonId,
                competitionId,
                info.season.originalName + " " + info.season.title,
                convertBroadcasters(match.events)
            )
            // Day listeners hear about the rebuilt match before match listeners, and both receive
            // the same matchData instance.
            for (listener in dayListeners) {
                listener.onMatchDataUpdated(matchData)
            }
            for (listener in matchListeners) {
                listener.onMatchSuccess(matchId, matchData)
            }
        }

        override fun onPlayInfoFailed(matchId: String, competitionId: String, error: ApiError) {
            // Logged before the id check, so failures for matches that are not selected are still
            // logged but reach no listener.
            Logger2.logInfo("MatchesMgr", "onMatchFail - error $matchId, $error")
            if (!isValidMatch(this@MatchesManager, matchId)) {
                return
            }

            for (listener in matchListeners) {
                listener.onMatchFail(matchId, error)
            }
        }

        // Stream results are ignored here.
        override fun onStreamFailed(roundId: String, error: ApiError) {
            // nothing to do
        }

        override fun onStreamLoaded(
            roundId: String,
            ranking: GetMatchesRanking
        ) {
            // nothing to do
        }
    }

    interface DayListener {
        fun onMatchDataUpdated(match: SportsRepository.LiveMatch)
        fun onDayLoaded(
            competitionId: String,
            date: Date,
            matches: ArrayList<SportsRepository.LiveMatch>
        )

        fun onDayFailed(competitionId: String, date: Date, error: ApiError)
    }

    val dayListeners = CopyOnWriteArrayList<DayListener>()

    val matchDayListener = object : DetailCallback {
        override fun onDetailFailed(
            error: ApiError,
            forceReload: Boolean,
            lastUpdated: String,
            isComplete: Boolean,
            competitionId: String,
            date: Date
        ) {
            Logger2.logInfo("MatchesMgr", "matchDayListener - error: $error")
            // An auth failure is reported as a successfully loaded empty day, not as a failure.
            if (error is AuthError) {
                for (listener in dayListeners) {
                    listener.onDayLoaded(competitionId, date,
                        arrayListOf()
                    )
                }
            } else {
                for (listener in dayListeners) {
                    listener.onDayFailed(competitionId, date, error)
                }
            }
        }

        override fun onDetailLoaded(
            forceReload: Boolean,
            lastUpdated: String,
            isComplete: Boolean,
            competitionId: String,
            date: Date,
            matchesDay: MatchesDay
        ) {
            val matchList = arrayListOf<SportsRepository.LiveMatch>()
            // If the competition or the season is not found, listeners still get onDayLoaded with
            // an empty list. Otherwise every match of every round in that season is converted, in
            // order.
            val competition = matchesDay.competitions.find {
                it.competitionId == competitionId
            }
            if (competition != null) {
                val season = competition.seasons.find { it.seasonId == selectedTeamId }
                if (season != null) {
                    for (round in season.rounds) {
                        for (match in round.matches) {
                            matchList.add(
                                buildMatchData(
                                    match,
                                    season.seasonId,
                                    competitionId,
                                    season.originalName + " " + season.title,
                                    convertBroadcasters(match.events)
                                )
                            )
                        }
                    }
                }
            }

            for (listener in dayListeners) {
                listener.onDayLoaded(competitionId, date, matchList)
            }
        }
    }

    companion object {
        /**
         * Plain equality with selectedMatchId decides the result, and each check is logged at
         * debug level with both ids.
         */
        fun isValidMatch(manager: MatchesManager, matchId: String): Boolean {
            AppHelpers.logDebug(
                "MatchesMgr",
                "matchId $matchId, isValidMatch ${matchId == manager.selectedMatchId}, selected ${manager.selectedMatchId}"
            )
            return matchId == manager.selectedMatchId
        }

        fun convertBroadcasters(broadCasters: List<BroadcasterInfo>):
                ArrayList<SportsViewModel.BroadCaster> {
            val list = ArrayList<SportsViewModel.BroadCaster>()
            // Deduplicates by broadcaster name and keeps first-seen order, so names X, Y, X give
            // two entries, X then Y. Other BroadcasterInfo fields are dropped.
            val distinctList = broadCasters.map { item: BroadcasterInfo ->
                item.broadcasterName
            }.distinct()
            distinctList.forEach { item: String ->
                val bc = SportsViewModel.BroadCaster(item)
                list.add(bc)
            }
            return list
        }
    }

    val head2HeadListener = object : ChannelCallback {
        override fun onChannelFailed(matchId: String, error: ApiError) {
            Logger2.logInfo("MatchesMgr", "head2HeadListener - error $error")
            if (!isValidMatch(this@MatchesManager, matchId)) {
                return
            }

            for (item in head2HeadCallbacks) {
                item.onHead2HeadFailed()
            }
        }

        override fun onChannelLoaded(matchId: String, head2Head: Head2Head) {
            if (!isValidMatch(this@MatchesManager, matchId)) {
                return
            }
            val recentMatches = arrayListOf<SportsRepository.ScheduledMatch>()
            val matches = head2Head.head2head

            // Takes up to three finished matches in list order. Their logos are left as empty
            // TeamLogoInfo, and finished holds the sport's hasPeriods flag rather than the match
            // status.
            matches.matches
                .filter { it.status is MatchStatus.Finished }
                .take(3)
                .forEach {
                    recentMatches.add(
                        SportsRepository.ScheduledMatch(
                            home = SportsRepository.TeamSlot(
                                it.teamAId,
                                SportsInfo.TeamLogoInfo(),
                                it.teamAOriginalName,
                                it.teamATlaName,
                                it.teamAShortName,
                                it.scoreA
                            ),
                            away = SportsRepository.TeamSlot(
                                it.teamBId,
                                SportsInfo.TeamLogoInfo(),
                                it.teamBOriginalName,
                                it.teamBTlaName,
                                it.teamBShortName,
                                it.scoreB
                            ),
                            result = it.matchExtra?.seasonName ?: "",
                            startMs = it.timeMs,
                            finished = getSportsType().hasPeriods
                        )
                    )
                }

            // Sports with periods read team stats from the last entry of teams, and other sports
            // from the first. Totals take wins, draws and losses from the first stat whose type is
            // 5. first, last and first with a predicate each throw NoSuchElementException when
            // nothing matches.
            val teams = if (getSportsType().hasPeriods) {
                matches.teams.last()
            } else {
                matches.teams.first()
            }

            val totals = TotalValues(
                teams.stats.first { it.type == 5 }.wins,
                teams.stats.first { it.type == 5 }.draws,
                teams.stats.first { it.type == 5 }.losses
            )

            // If the head-to-head list also holds the current match, matchData is rebuilt from it,
            // keeping season, competition, title and broadcasters from the previous matchData;
            // otherwise the old matchData is sent unchanged.
            val newMatch = matches.matches.find { it.matchId == matchId }
            if (newMatch != null) {
                matchData = buildMatchData(
                    newMatch,
                    matchData.seasonId,
                    matchData.competitionId,
                    matchData.eventInfoTitle,
                    matchData.events ?: arrayListOf()
                )
            }

            for (listener in head2HeadCallbacks) {
                listener.onHead2HeadLoaded(matchData, recentMatches, totals)
            }
        }
    }

    /**
     * leftWin is filled from the stat's wins, draw from its draws and rightWin from its losses.
     */
    data class TotalValues(
        val leftWin: String, val draw: String, val rightWin: String,
    )

}
