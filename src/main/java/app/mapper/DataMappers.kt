/*
 * Converts stored rows and network JSON into the app's models, and orders channel lists. It covers
 * channel sorting, turning VOD favorite and history rows into content or history records, mapping
 * API errors to stream exceptions, and parsing sports JSON into match, competition, season, stage
 * and standings trees. The sports parsers nest: parseCompetition calls parseSeason, and
 * parseSeason and parseStage both call parseMatch, which calls the private per-item parsers for
 * innings, events, referees, stats and broadcasters. Throughout those parsers a key may hold
 * either one JSON object or an array of them, and both shapes are read into the same list. The
 * file-level suppression lets this file refer to the coroutine library's internal Symbol class
 * used for conditionFalse.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mapper

import android.text.TextUtils

import com.google.gson.JsonParseException

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.internal.Symbol

import org.json.JSONArray
import org.json.JSONObject

import app.content.ContentType2
import app.content.SourceType
import app.content.Vowel
import app.filter.StreamIdentifier
import app.live2.LivePrefs
import app.live3.ChannelComparator
import app.live3.StreamIdComparator
import app.net.error.ApiError
import app.net.error.AuthError
import app.net.error.CodeBodyError
import app.net.error.CodeError
import app.net.error.CodeMessageError
import app.net.error.ContentError
import app.net.error.ExceptionError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.SourceError
import app.prefs.Preferences
import app.serial.SerialBuilder
import app.serial.SerialDescriptor
import app.serial.SerialKind
import app.serial.Structure
import app.stalker.paging.VodSortKey
import app.vod2.VodGroupEntity
import channel.group.FavGroup
import channel.group.Group
import football.AmericanFootballPlayerStats
import football.BroadcasterInfo
import football.Competition
import football.CricketPeriodExtras
import football.CricketPlayerStats
import football.Gameweek
import football.GameState
import football.Innings
import football.MatchEvent
import football.MatchReferee
import football.MatchScore
import football.MatchStatus
import football.MatchTeams
import football.MatchesDayMatchExtraText
import football.MatchesRankingMatch
import football.Match
import football.PlayerFullStats
import football.PlayerInfo
import football.PlayerRef
import football.Round
import football.Season
import football.SoccerPlayerStats
import football.StatsGroup
import football.TeamInfo
import football.TeamMatchup
import football.TeamStanding
import football.VenueInfo
import sports.SportsDateUtils
import sports.SportsJsonParser.HeadInfoParser.getString
import sports.SportsLookups
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Person

/**
 * Attribute ids gathered into one array. When an array like this is used to read styled
 * attributes, each id's position becomes its index in the result, so the entries keep this order.
 */
val actionAttrs = intArrayOf(
    android.R.attr.name,
    R.attr.action, R.attr.data, R.attr.dataPattern,
    R.attr.targetPackage
)

/**
 * Single-entry attribute arrays, so the one attribute each holds sits at index 0.
 */
val navGraphAttrs = intArrayOf(R.attr.navGraph)
val graphAttrs = intArrayOf(R.attr.graph)
/**
 * A named sentinel object. Because it is one shared instance, it can be told apart from any real
 * value by identity.
 */
internal val conditionFalse = Symbol("CONDITION_FALSE")

/**
 * Returns a sorted copy of the channel list and never reorders the caller's list. Option 0 puts
 * channels with a non-negative numberMajor first through sortWithFavoritesFirst. Option 1 orders
 * by lastViewTime, newest first, and option 2 by timestamp, newest first. Any other option returns
 * the copy in its original order.
 */
fun sortChannels(
    sortOption: Int,
    channelList: ArrayList<Channel>
): ArrayList<Channel> {

    // Copying first means the in-place sorts below cannot touch channelList.
    val channels = ArrayList(channelList)
    // With nothing to sort, the empty copy is returned; it is still a new list, not channelList
    // itself.
    if (channels.isEmpty()) {
        return channels
    }

    when (sortOption) {
        0 -> sortWithFavoritesFirst(channels) { it }
        // sortByDescending is stable, so channels with equal lastViewTime keep their relative
        // order from the input.
        1 -> channels.sortByDescending { it.lastViewTime }
        2 -> channels.sortByDescending { it.timestamp  }
    }
    return channels
}

/**
 * Sorts a group's channels and writes the result back through the group's setters. A FavGroup
 * accepts options 0–2 through sortChannels. It also accepts option 3, which replaces its channels
 * with channels2. Any other value given to a FavGroup goes to sortChannels and keeps the current
 * order. A plain group accepts only 0–2 and throws IllegalArgumentException for anything else, 3
 * included.
 */
fun sortGroup(sortOption: Int, group: Group) {
    // The type check decides which option range is valid, so it has to come before any sorting.
    val isFavorite: Boolean = group is FavGroup
    val channels: ArrayList<Channel> = group.channels
    if (isFavorite) {
        // Option 3 exists only for favorite groups. It takes channels2 as the new list instead of
        // sorting the current one.
        if (sortOption == 3) {
            (group as FavGroup).replaceChannels(group.channels2)
        } else {
            (group as FavGroup).replaceChannels(sortChannels(sortOption, channels))
        }
    } else if (sortOption <= 2 && sortOption >= 0) {
        // sortChannels returns a new list, so the result has to be stored through setChannels to
        // take effect.
        group.setChannels(sortChannels(sortOption, channels))
    } else {
        throw IllegalArgumentException("sort - invalid non fav group sortOption: $sortOption")
    }
}

/**
 * Reorders list in place into two blocks: first the items whose channel has numberMajor >= 0, then
 * those with a negative numberMajor. getChannel lets the same ordering apply to any element type
 * that holds a Channel; sortChannels passes the identity. For example, numberMajor values 5, -1
 * and 2 put the 5 and 2 channels first in ChannelComparator order, followed by the -1 channel.
 */
fun <T> sortWithFavoritesFirst(
    list: ArrayList<T>,
    getChannel: (T) -> Channel
) {
    val favs = ArrayList<T>()
    val nonFavs = ArrayList<T>()

    for (item in list) {
        // Zero counts as numbered; only a negative numberMajor sends an item to the second block.
        if (getChannel(item).numberMajor >= 0) {
            favs.add(item)
        } else {
            nonFavs.add(item)
        }
    }

    // The list is cleared only after both buckets hold every item, so nothing is lost before it is
    // refilled in block order.
    list.clear()

    // Numbered items are ordered by channel number, unnumbered ones by stream id.
    val byNumber = ChannelComparator { it }
    // Both comparators compare Channel values, so each element is first mapped through getChannel.
    // Kotlin's sortWith is stable, so ties keep their input order.
    favs.sortWith { a, b -> byNumber.compare(getChannel(a), getChannel(b)) }
    list.addAll(favs)

    val byStreamId = StreamIdComparator { it }
    nonFavs.sortWith { a, b -> byStreamId.compare(getChannel(a), getChannel(b)) }
    list.addAll(nonFavs)
}

/**
 * Rebuilds a favorite row as a content row with the same metadata. The second argument is a
 * composite key of server id, stream type and stream id joined by underscores; for example, 3, 0
 * and 42 give "3_0_42". The content type is stored as the enum constant's name.
 */
internal fun VodFavoriteEntity.favoriteToContent(): VodContentEntity {
    val item: VodContentEntity = VodContentEntity(
        number,
        "${this.serverId}_${this.streamType}_${this.streamId}",
        this.serverId,
        this.streamType,
        this.streamId,
        this.vodName,
        this.categoryId,
        this.poster,
        this.genres,
        this.director,
        this.actors,
        this.description,
        this.duration,
        this.adult,
        this.year,
        this.rating,
        this.updateDate,
        this.stkOName,
        this.stkFName,
        this.stkIsSeries,
        this.stkSeries,
        this.stkStatus,
        this.kinopoiskId,
        this.stkAge,
        this.stkAutoCompeteProvider,
        this.stkFav,
        this.stkCmd,
        this.stkHasFiles,
        when (this.streamType) {
            // Stream types 0–4 map to fixed content types, and any other number is stored as
            // UnknownContent. The same table appears in historyToContent and historyToHistory, so
            // a change here has to be repeated there.
            0 -> ContentType2.MovieContent
            1 -> ContentType2.EmptyContent2
            2 -> ContentType2.CatchupContent
            3 -> ContentType2.RecordingContent
            4 -> ContentType2.LiveContent
            else -> ContentType2.UnknownContent
        }.name,
        this.xtcContainerExtension,
        this.xtcBackdropArr,
        this.xtcYoutubeTrailer
    )
    return item
}

/**
 * Same conversion as favoriteToContent, reading a history row's fields. The key and content type
 * are built the same way, so a favorite row and a history row for the same stream produce equal
 * keys.
 */
internal fun VodHistoryEntity.historyToContent(): VodContentEntity {
    val item: VodContentEntity = VodContentEntity(
        number,
        "${this.serverId}_${this.streamType}_${this.streamId}",
        this.serverId,
        this.streamType,
        this.streamId,
        this.vodName,
        this.categoryId,
        this.poster,
        this.genres,
        this.director,
        this.actors,
        this.description,
        this.duration,
        this.adult,
        this.year,
        this.rating,
        this.updateDate,
        this.stkOName,
        this.stkFName,
        this.stkIsSeries,
        this.stkSeries,
        this.stkStatus,
        this.kinopoiskId,
        this.stkAge,
        this.stkAutoCompeteProvider,
        this.stkFav,
        this.stkCmd,
        this.stkHasFiles,
        when (this.streamType) {
            0 -> ContentType2.MovieContent
            1 -> ContentType2.EmptyContent2
            2 -> ContentType2.CatchupContent
            3 -> ContentType2.RecordingContent
            4 -> ContentType2.LiveContent
            else -> ContentType2.UnknownContent
        }.name,
        this.xtcContainerExtension,
        this.xtcBackdropArr,
        this.xtcYoutubeTrailer
    )
    return item

}

/**
 * Turns a history row into a History model. Its stream identifier is built from the protocol name,
 * the server, category, stream, season and episode ids, and the mapped stream type. The episode
 * plot is carried only when isTVChannel is true. Otherwise, and when the row has no plot, History
 * receives an empty string.
 */
internal fun VodHistoryEntity.historyToHistory(isTVChannel: Boolean): History {
    val protocol = SourceType.fromName(this.protocol)
    val serverId = this.serverId
    val categoryId = this.categoryId

    // Same stream-type table as the content conversions, but here the enum value itself goes into
    // the identifier instead of its name.
    val contentType = when (this.streamType) {
        0 -> ContentType2.MovieContent
        1 -> ContentType2.EmptyContent2
        2 -> ContentType2.CatchupContent
        3 -> ContentType2.RecordingContent
        4 -> ContentType2.LiveContent
        else -> ContentType2.UnknownContent
    }

    val streamId = this.streamId
    val seasonId = this.seasonId
    val episodeId = this.episodeId

    val streamIdentifier = StreamIdentifier.StreamIdentifierBuilder(
        protocol = protocol,
        serverId = serverId,
        categoryId = categoryId,
        streamType = contentType,
        streamId = streamId,
        seasonId = seasonId,
        episodeId = episodeId,
    ).build2()

    val seasonNum = this.seasonNum
    val episodeNum = this.episodeNum
    // plot is null for rows that are not TV channels, and the elvis below turns that into "".
    val plot = if (isTVChannel) this.episodePlot else null

    return History(
        streamIdentifier,
        seasonNum,
        episodeNum,
        plot ?: "",
        this.playbackPosition,
        this.playbackDuration,
        this.recordTime,
    )
}

/**
 * ApiError is open to further subtypes; any subtype not listed here (ParamError, AccountError and
 * new ones) becomes UnknownException.
 */
fun ApiError.toStreamException(): StreamException {
    // The branches are checked top to bottom. If one error class extends another listed here, the
    // earlier matching branch decides the exception.
    return when (this) {
        is ExceptionError -> StreamException.UnknownException()
        is SourceError -> StreamException.UnexpectedArgumentException()
        is CodeMessageError -> StreamException.NetworkException()
        is NetworkError -> StreamException.UnexpectedResponseException.EmptyException()
        is AuthError -> StreamException.UnexpectedResponseException.ParsingException()
        is CodeBodyError -> StreamException.RejectedException()
        is ContentError -> StreamException.CatchupEpgIdException()
        is CodeError -> StreamException.UpdateServerException()
        is MessageError -> StreamException.AuthorizationFailedException()
        is ProviderError -> StreamException.UDONTHAVEACCESSException()
        else -> StreamException.UnknownException()
    }
}

/**
 * Creates a descriptor for a named serial structure. The builder lambda runs on a fresh
 * SerialBuilder, and the descriptor records the name, the kind, the number of elements the builder
 * added and the builder itself. A blank name, including one made only of spaces, throws
 * IllegalArgumentException before the builder runs.
 */
fun buildSerialDescriptor(
    serialName: String,
    kind: SerialKind = Structure.CLASS,
    builder: SerialBuilder.() -> Unit = {}
): SerialDescriptor {
    return if (serialName.isBlank()) {
        throw IllegalArgumentException("Blank serial names are prohibited")
    } else {
        val sdb = SerialBuilder(serialName).apply(builder)
        // The element count is read after apply, so it includes every element the lambda added.
        SerialDescriptor(serialName, kind, sdb.elements.size, sdb)
    }
}

/**
 * Picks a sort key from the shape of the content row. An id with exactly one colon, such as
 * "12:3", counts as an episode; "12:3:4" and "12" do not. Otherwise, a name containing "season" in
 * any letter case selects the season key, and everything else gets the content id key. The episode
 * test wins when both tests hold.
 */
fun VodContentEntity.detectContentType(): VodSortKey {
    val isEpisode = this.vodId.split(":").size == 2
    val isSeason = this.vodName.contains("season", ignoreCase = true)

    return when {
        isEpisode -> VodSortKey.EpisodeNumberKey.instance
        isSeason -> VodSortKey.SeasonIdKey.instance
        else -> VodSortKey.ContentIdKey.instance
    }
}

/**
 * Formats a row's update date for display, depending on the source. A null row or null updateDate
 * gives "". For Stalker, "today" and "yesterday" in any case pass through unchanged. Other values
 * are parsed as year-month-day with 12-hour clock time and re-printed as full month name,
 * two-digit day and four-digit year; text that does not parse is returned as is. For Xtream the
 * value is seconds since the epoch, and null, non-numeric or 0 give "". Any other source gives "".
 */
internal fun VodContentEntity?.formatAddedDate(sourceType: SourceType): String {
    if (this == null) {
        return ""
    }

    // Locale.US fixes English month names whatever the device language is.
    val outputFormat = SimpleDateFormat("MMMM dd yyyy", Locale.US)
    var formattedDate: String? = null
    var dateStr = this.updateDate

    if (dateStr != null) {
        if (sourceType == SourceType.StalkerSource) {
            if ("yesterday".equals(dateStr, true) || "today".equals(dateStr, true)) {
                formattedDate = dateStr
            } else {
                try {
                    // SimpleDateFormat.parse(String) throws ParseException when the start of the
                    // text does not fit the pattern. The catch below then keeps the raw string
                    // instead of failing.
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
                    var dateObj = inputFormat.parse(dateStr)

                    if (dateObj != null) {
                        formattedDate = outputFormat.format(dateObj.time)
                    } else {
                        formattedDate = dateStr
                    }
                } catch (e: ParseException) {
                    formattedDate = dateStr
                }
            }
        } else {
            if (sourceType == SourceType.XtreamSource) {
                // toLongOrNull returns null for anything that is not a plain integer, so such
                // input reaches the empty-string branch instead of throwing.
                val timestamp = dateStr.toLongOrNull()
                val longValue = timestamp
                if (longValue == null || 0L == longValue) {
                    formattedDate = ""
                } else {
                    // The seconds are multiplied by 1000 because format takes a millisecond count.
                    // The output uses the device's default time zone.
                    formattedDate = outputFormat.format(longValue * 1000L)
                }
            } else {
                formattedDate = ""
            }
        }
    }
    // formattedDate stays null only when updateDate was null, and the elvis turns that into "".
    return formattedDate ?: ""
}

/**
 * Picks the text shown as a detail description. For VOD details, the description wins if it has
 * non-whitespace text, then the plot under the same test, else "". For TV details the plot is
 * returned as is, even when blank. A missing info or plot gives "".
 */
fun XtcDetail.getDetailDescription(): String {
    val description: String? = when (this) {
        is XtcDetail.XtcVodDetail -> {
            // trim is used only for the emptiness test; the value returned below is the untrimmed
            // original.
            val hasDesc = info?.description?.trim()?.isNotEmpty() == true
            val hasPlot = info?.plot?.trim()?.isNotEmpty() == true
            when {
                hasDesc -> info?.description
                hasPlot -> info?.plot
                else -> null
            }
        }

        is XtcDetail.XtcTvDetail -> {
            val plot = info?.plot
            if (plot != null) {
                plot
            } else {
                null
            }
        }
    }


    return description ?: ""
}

/**
 * Reads the current sort option. For true it is the favorites sort stored under "pref_fav_sort",
 * read with 3 passed alongside the key; 3 is also the option that sortGroup accepts only for
 * favorite groups. For false it is the live sort setting from LivePrefs.
 */
fun Boolean.getFavSortOption(): Int {
    return if (this) {
        Preferences.getIntPref(3, "pref_fav_sort")
    } else {
        LivePrefs.SortPrefs.getSortLive()
    }
}

/**
 * Returns the row's rating as a float only when its provider field equals source2, ignoring case;
 * every other case returns -1.0f. That covers a null row, a null provider, a provider of "0" or
 * "n/a", a different provider, a null rating, and a rating that toFloat cannot parse. For example,
 * provider "abc" with source2 "ABC" and rating "7.4" gives 7.4f.
 */
internal fun VodContentEntity?.getRatingFloat(source2: String): Float {
    val entity: VodContentEntity = this ?: return -1.0f
    val source: String? = entity.stkAutoCompeteProvider

    if (source != null && !source.equals("0", true) && !source.equals("n/a", true)) {
        if (source.equals(source2, true)) {
            return try {
                // toFloat throws NumberFormatException for text such as "7,4", and the catch turns
                // that into -1.0f.
                val rating = entity.rating?.toFloat()
                rating ?: -1.0f
            } catch (e: NumberFormatException) {
                -1.0f
            }
        }
        return -1.0f
    } else {
        return -1.0f
    }
}

/**
 * kinopoiskId goes through getIntValue, so placeholders and non-numeric ids give -1, the same as a
 * null row.
 */
fun VodContentEntity?.getEntityIntValue(): Int {
    return if (this != null) this.kinopoiskId.getIntValue() else -1
}

/**
 * Reads tmdb_id from either detail variant. A null detail, a missing info or a missing id becomes
 * "", which getIntValue turns into -1.
 */
fun XtcDetail?.getTmdbIdValue(): Int {
    val idString = when (this) {
        null -> ""
        is XtcDetail.XtcVodDetail -> this.info?.tmdb_id
        is XtcDetail.XtcTvDetail -> this.info?.tmdb_id
    }
    return (idString ?: "").getIntValue()
}

/**
 * True only for a non-null group whose isAdult flag is non-zero. Any non-zero value counts, and a
 * null group is false.
 */
fun VodGroupEntity?.isActive(): Boolean {
    return this != null && this.isAdult != 0
}

/**
 * Builds a Match from one match object. Optional sections are read only when their key exists and
 * otherwise end up as empty lists or null: period scores, broadcasters, live state, match extra,
 * referees, events, and team and player stats. Any exception while parsing, including one from the
 * nested parsers, is printed and rethrown as JsonParseException("parseMatch"). Callers therefore
 * see a single exception type, and the original exception is not attached to it.
 */
fun parseMatch(sportsType: SportsType, jsonMatch: JSONObject): Match {
    try {
        val innings = mutableListOf<MatchScore>()
        // period_scores and its period key may each hold a single object or an array. A value of
        // any other type, such as a string, is ignored and the list stays empty.
        if (jsonMatch.has("period_scores")) {
            val periodScores = jsonMatch.get("period_scores")
            if (periodScores is JSONObject) {
                val period = periodScores.get("period")
                if (period is JSONObject) {
                    // Cricket periods are read as full innings with batting and bowling detail;
                    // other sports keep only the period type and both scores.
                    if (sportsType == SportsType.CRICKET) {
                        innings.add(parseInnings(period))
                    } else {
                        // Non-cricket period fields are read with JsonUtils.getString, while most
                        // other fields in this file use the imported HeadInfoParser getString.
                        val scoreType = JsonUtils.getString(period, "type")
                        val scoreA = JsonUtils.getString(period, "score_a")
                        val scoreB = JsonUtils.getString(period, "score_b")
                        innings.add(MatchScore(scoreType, scoreA, scoreB))
                    }
                } else if (period is JSONArray) {
                    for (i in 0 until period.length()) {
                        // getJSONObject throws if an array element is not an object, which aborts
                        // the whole match through the catch at the end.
                        val item = period.getJSONObject(i)

                        if (sportsType == SportsType.CRICKET) {
                            innings.add(parseInnings(item))
                        } else {
                            val scoreType = JsonUtils.getString(item, "type")
                            val scoreA = JsonUtils.getString(item, "score_a")
                            val scoreB = JsonUtils.getString(item, "score_b")
                            innings.add(MatchScore(scoreType, scoreA, scoreB))
                        }
                    }
                }
            }
        }

        val broadcasters = mutableListOf<BroadcasterInfo>()
        if (jsonMatch.has("broadcasters")) {
            val broadcastersObj = jsonMatch.get("broadcasters")
            if (broadcastersObj is JSONObject) {
                val broadcaster = broadcastersObj.get("broadcaster")
                if (broadcaster is JSONObject) {
                    broadcasters.add(broadcaster.parseBroadcaster())
                } else if (broadcaster is JSONArray) {
                    for (i in 0 until broadcaster.length()) {
                        val item = broadcaster.getJSONObject(i)
                        broadcasters.add(item.parseBroadcaster())
                    }
                }
            }
        }

        var gameState: GameState? = null
        if (jsonMatch.has("live")) {
            // getJSONObject throws when "live" is present but not an object. A JSON null or a
            // string there fails the whole match instead of leaving gameState null.
            val live = jsonMatch.getJSONObject("live")

            gameState = GameState(
                period = JsonUtils.getString(live, "period"),
                clock = JsonUtils.getString(live, "clock"),
                gameMinute = JsonUtils.getString(live, "game_minute")
            )
        }

        // The local date and time are kept only as text; timeMs is derived from the UTC fields
        // alone.
        val date = getString(jsonMatch, "date").trim()
        val time = getString(jsonMatch, "time").trim()
        val dateUtc = getString(jsonMatch, "date_utc").trim()
        val timeUtc = getString(jsonMatch, "time_utc").trim()
        // With both UTC parts, the combined "date time" string is parsed. A UTC date alone is
        // parsed as a date only. Without a UTC date, timeMs is 0 even when a local date and time
        // exist.
        val dateTime = when {
            dateUtc.isNotEmpty() && timeUtc.isNotEmpty() -> SportsDateUtils.parseDateTime("$dateUtc $timeUtc")
            dateUtc.isNotEmpty() -> SportsDateUtils.parseDate(dateUtc)
            else -> 0L
        }

        var matchExtra: Gameweek? = null
        if (jsonMatch.has("match_extra")) {
            val matchExtraObj = jsonMatch.getJSONObject("match_extra")

            // Each nested block inside match_extra is optional: text, competition, season, round,
            // venue and formation. A missing block leaves its strings as "" or its object null in
            // the Gameweek.
            val gameweek = getString(matchExtraObj, "gameweek")
            val attendance = getString(matchExtraObj, "attendance")

            var matchExtraText: MatchesDayMatchExtraText? = null
            if (matchExtraObj.has("text")) {
                val matchExtraTextObj = matchExtraObj.getJSONObject("text")

                val textResult = getString(matchExtraTextObj, "result")
                val textAttendance = getString(matchExtraTextObj, "attendance")
                val toss = getString(matchExtraTextObj, "toss")
                matchExtraText = MatchesDayMatchExtraText(textResult, textAttendance, toss)
            }

            var competitionId = ""
            var competitionName = ""
            if (matchExtraObj.has("competition")) {
                val competitionObj = matchExtraObj.getJSONObject("competition")

                competitionId = getString(competitionObj, "competition_id")
                competitionName = getString(competitionObj, "competition_name")
            }

            var seasonId = ""
            var seasonName = ""
            var seasonTitle = ""
            if (matchExtraObj.has("season")) {
                val seasonObj = matchExtraObj.getJSONObject("season")

                seasonId = getString(seasonObj, "season_id")
                seasonName = getString(seasonObj, "season_name")
                seasonTitle = getString(seasonObj, "season_title")
            }

            var roundId = ""
            var roundName = ""
            if (matchExtraObj.has("round")) {
                val roundObj = matchExtraObj.getJSONObject("round")

                roundId = getString(roundObj, "round_id")
                roundName = getString(roundObj, "round_name")
            }

            var formationInfo: VenueInfo? = null
            if (matchExtraObj.has("venue")) {
                val formationObj = matchExtraObj.getJSONObject("venue")

                val venueId = getString(formationObj, "venue_id")
                val venueName = getString(formationObj, "venue_name")
                val venueCity = getString(formationObj, "venue_city")
                val venueAreaId = getString(formationObj, "venue_area_id")
                val venueAreaName = getString(formationObj, "venue_area_name")
                formationInfo =
                    VenueInfo(venueId, venueName, venueCity, venueAreaId, venueAreaName)
            }

            var matchTeams: MatchTeams? = null
            if (matchExtraObj.has("formation")) {
                val formationObj = matchExtraObj.getJSONObject("formation")
                val teamA = getString(formationObj, "team_a")
                val teamB = getString(formationObj, "team_b")
                matchTeams = MatchTeams(teamA, teamB)
            }

            matchExtra = Gameweek(
                gameweek, attendance, competitionId, competitionName,
                seasonId, seasonName, seasonTitle, roundId, roundName, matchTeams, matchExtraText,
                formationInfo
            )
        }

        val referees = mutableListOf<MatchReferee>()
        // referees may be one object or an array, read the same way as period scores.
        if (jsonMatch.has("referees")) {
            val refereeObj = jsonMatch.get("referees")
            if (refereeObj is JSONObject) {
                referees.add(refereeObj.parseReferee())
            } else if (refereeObj is JSONArray) {
                for (i in 0 until refereeObj.length()) {
                    val item = refereeObj.getJSONObject(i)
                    referees.add(item.parseReferee())
                }
            }
        }

        val coaches = mutableListOf<MatchEvent>()
        val captains = mutableListOf<MatchEvent>()
        val lineups = mutableListOf<MatchEvent>()
        val scores = mutableListOf<MatchEvent>()
        val bookings = mutableListOf<MatchEvent>()
        val matchEvents = mutableListOf<MatchEvent>()
        // Six event categories share one shape: events, then the category, then an event key
        // holding an object or an array. Each category fills its own list, and a missing category
        // leaves that list empty. If events is not an object, all six lists stay empty.
        if (jsonMatch.has("events")) {
            val events = jsonMatch.get("events")
            if (events is JSONObject) {
                if (events.has("coaches")) {
                    val coachesObj = events.get("coaches")
                    if (coachesObj is JSONObject) {
                        val eventObj = coachesObj.get("event")
                        if (eventObj is JSONObject) {
                            coaches.add(eventObj.parseEvent())
                        } else if (eventObj is JSONArray) {
                            for (i in 0 until eventObj.length()) {
                                val item = eventObj.getJSONObject(i)
                                coaches.add(item.parseEvent())
                            }
                        }
                    }
                }

                if (events.has("captains")) {
                    val captainsObj = events.get("captains")
                    if (captainsObj is JSONObject) {
                        val eventObj = captainsObj.get("event")
                        if (eventObj is JSONObject) {
                            captains.add(eventObj.parseEvent())
                        } else if (eventObj is JSONArray) {
                            for (i in 0 until eventObj.length()) {
                                val item = eventObj.getJSONObject(i)
                                captains.add(item.parseEvent())
                            }
                        }
                    }
                }

                if (events.has("lineups")) {
                    val lineupsObj = events.get("lineups")
                    if (lineupsObj is JSONObject) {
                        val eventObj = lineupsObj.get("event")
                        if (eventObj is JSONObject) {
                            lineups.add(eventObj.parseEvent())
                        } else if (eventObj is JSONArray) {
                            for (i in 0 until eventObj.length()) {
                                val item = eventObj.getJSONObject(i)
                                lineups.add(item.parseEvent())
                            }
                        }
                    }
                }

                if (events.has("scores")) {
                    val scoresObj = events.get("scores")
                    if (scoresObj is JSONObject) {
                        val eventObj = scoresObj.get("event")
                        if (eventObj is JSONObject) {
                            scores.add(eventObj.parseEvent())
                        } else if (eventObj is JSONArray) {
                            for (i in 0 until eventObj.length()) {
                                val item = eventObj.getJSONObject(i)
                                scores.add(item.parseEvent())
                            }
                        }
                    }
                }

                if (events.has("bookings")) {
                    val bookingsObj = events.get("bookings")
                    if (bookingsObj is JSONObject) {
                        val eventObj = bookingsObj.get("event")
                        if (eventObj is JSONObject) {
                            bookings.add(eventObj.parseEvent())
                        } else if (eventObj is JSONArray) {
                            for (i in 0 until eventObj.length()) {
                                val item = eventObj.getJSONObject(i)
                                bookings.add(item.parseEvent())
                            }
                        }
                    }
                }

                if (events.has("others")) {
                    val othersObj = events.get("others")
                    if (othersObj is JSONObject) {
                        val eventObj = othersObj.get("event")
                        if (eventObj is JSONObject) {
                            matchEvents.add(eventObj.parseEvent())
                        } else if (eventObj is JSONArray) {
                            for (i in 0 until eventObj.length()) {
                                val item = eventObj.getJSONObject(i)
                                matchEvents.add(item.parseEvent())
                            }
                        }
                    }
                }
            }
        }

        val teamStats = mutableListOf<TeamMatchup>()
        // Team stats sit under team_stats.stat and player stats under player_stats.people, each
        // holding an object or an array. Player entries are parsed by sport through
        // parsePlayerStats.
        if (jsonMatch.has("team_stats")) {
            val statsObj = jsonMatch.get("team_stats")
            if (statsObj is JSONObject) {
                if (statsObj.has("stat")) {
                    val statObj = statsObj.get("stat")
                    if (statObj is JSONObject) {
                        teamStats.add(statObj.parseTeamStat())
                    } else if (statObj is JSONArray) {
                        for (i in 0 until statObj.length()) {
                            val item = statObj.getJSONObject(i)
                            teamStats.add(item.parseTeamStat())
                        }
                    }
                }
            }
        }

        val playerStats = mutableListOf<PlayerRef>()
        if (jsonMatch.has("player_stats")) {
            val statsObj = jsonMatch.get("player_stats")
            if (statsObj is JSONObject) {
                if (statsObj.has("people")) {
                    val peopleObj = statsObj.get("people")
                    if (peopleObj is JSONObject) {
                        playerStats.add(peopleObj.parsePlayerStats(sportsType))
                    } else if (peopleObj is JSONArray) {
                        for (i in 0 until peopleObj.length()) {
                            val item = peopleObj.getJSONObject(i)
                            playerStats.add(item.parsePlayerStats(sportsType))
                        }
                    }
                }
            }
        }

        // The status text is compared with each MatchStatus code in turn. A missing or
        // unrecognised value becomes UNKNOWN instead of failing.
        val status = getString(jsonMatch, "status").let {
            when (it) {
                MatchStatus.PLAYED.code() -> MatchStatus.PLAYED
                MatchStatus.PLAYING.code() -> MatchStatus.PLAYING
                MatchStatus.FIXTURE.code() -> MatchStatus.FIXTURE
                MatchStatus.POSTPONED.code() -> MatchStatus.POSTPONED
                MatchStatus.SUSPEND.code() -> MatchStatus.SUSPEND
                MatchStatus.BREAK.code() -> MatchStatus.BREAK
                MatchStatus.CANCELLED.code() -> MatchStatus.CANCELLED
                else -> MatchStatus.UNKNOWN
            }
        }

        var matchTeamAId = getString(jsonMatch, "team_a_id")
        // A team name from SportsLookups for this id and sport takes precedence. Only a null or
        // empty lookup result falls back to the feed's own team_a_tla_name.
        val teamATlaName = SportsLookups.getTeamName(matchTeamAId, sportsType).let {
            if (it.isNullOrEmpty()) {
                getString(jsonMatch, "team_a_tla_name")
            } else {
                it
            }
        }

        var matchTeamBId = getString(jsonMatch, "team_b_id")
        val teamBTlaName = SportsLookups.getTeamName(matchTeamBId, sportsType).let {
            if (it.isNullOrEmpty()) {
                getString(jsonMatch, "team_b_tla_name")
            } else {
                it
            }
        }

        // Every list built above is passed even when empty, so the list arguments are never null;
        // only matchExtra and the live game state can be null.
        val match = Match(
            matchId = getString(jsonMatch, "match_id"),
            date = date,
            time = time,
            dateUtc = dateUtc,
            timeUtc = timeUtc,
            timeMs = dateTime,
            teamAId = matchTeamAId,
            teamAName = getString(jsonMatch, "team_a_name"),
            teamAShortName = getString(jsonMatch, "team_a_short_name"),
            teamATlaName = teamATlaName,
            teamAOriginalName = getString(jsonMatch, "team_a_original_name"),
            teamAAreaId = getString(jsonMatch, "team_a_area_id"),
            teamAAreaCode = getString(jsonMatch, "team_a_area_code"),
            teamALogo = getString(jsonMatch, "team_a_logo"),
            teamBId = matchTeamBId,
            teamBName = getString(jsonMatch, "team_b_name"),
            teamBShortName = getString(jsonMatch, "team_b_short_name"),
            teamBTlaName = teamBTlaName,
            teamBOriginalName = getString(jsonMatch, "team_b_original_name"),
            teamBAreaId = getString(jsonMatch, "team_b_area_id"),
            teamBAreaCode = getString(jsonMatch, "team_b_area_code"),
            teamBLogo = getString(jsonMatch, "team_b_logo"),
            status = status,
            winner = getString(jsonMatch, "winner"),
            scoreA = getString(jsonMatch, "score_a"),
            scoreB = getString(jsonMatch, "score_b"),
            venueType = getString(jsonMatch, "venue_type"),
            finalPeriod = getString(jsonMatch, "final_period"),
            periodScores = innings,
            matchExtra = matchExtra,
            events = broadcasters,
            venue = gameState,
            substitutions = referees,
            bookings = coaches,
            goals = captains,
            ownGoals = lineups,
            penalties = scores,
            varDecisions = bookings,
            injuries = matchEvents,
            teamStats = teamStats,
            playerStats = playerStats
        )
        return match
    } catch (e: Exception) {
        e.printStackTrace()
        throw JsonParseException("parseMatch")
    }
}

/**
 * Reads one cricket innings: its totals, optional extras, batsmen and bowlers. When present,
 * batsmen and bowlers must be objects, and their people key may hold one person or an array.
 * getJSONObject throws otherwise, and parseMatch turns that into JsonParseException.
 */
private fun parseInnings(innings: JSONObject): Innings {
    var extras: CricketPeriodExtras? = null
    if (innings.has("extras")) {
        val extrasObj = innings.getJSONObject("extras")

        extras = CricketPeriodExtras(
            legByes = getString(extrasObj, "leg_byes"),
            wides = getString(extrasObj, "wides"),
            totalExtra = getString(extrasObj, "total_extra"),
            noBalls = getString(extrasObj, "no_balls"),
            penalties = getString(extrasObj, "penalties"),
            byes = getString(extrasObj, "byes")
        )
    }

    val batsmenList = mutableListOf<CricketPlayerStats>()
    if (innings.has("batsmen")) {
        val batsmenObj = innings.getJSONObject("batsmen")
        if (batsmenObj.has("people")) {
            val peopleObj = batsmenObj.get("people")
            if (peopleObj is JSONObject) {
                batsmenList.add(peopleObj.parseBatsman())
            } else if (peopleObj is JSONArray) {
                for (i in 0 until peopleObj.length()) {
                    val item = peopleObj.getJSONObject(i)
                    batsmenList.add(item.parseBatsman())
                }
            }
        }
    }

    val bowlersList = mutableListOf<CricketPlayerStats>()
    if (innings.has("bowlers")) {
        val bowlersObj = innings.getJSONObject("bowlers")
        if (bowlersObj.has("people")) {
            val peopleObj = bowlersObj.get("people")
            if (peopleObj is JSONObject) {
                bowlersList.add(peopleObj.parseBowler())
            } else if (peopleObj is JSONArray) {
                for (i in 0 until peopleObj.length()) {
                    val item = peopleObj.getJSONObject(i)
                    bowlersList.add(item.parseBowler())
                }
            }
        }
    }

    return Innings(
        type = getString(innings, "type"),
        overs = getString(innings, "overs"),
        runsScored = getString(innings, "runs_scored"),
        wickets = getString(innings, "wickets"),
        battingTeam = getString(innings, "batting_team"),
        bowlingTeam = getString(innings, "bowling_team"),
        declared = getString(innings, "declared"),
        forfeited = getString(innings, "forfeited"),
        overnightRuns = getString(innings, "overnight_runs"),
        overnightWickets = getString(innings, "overnight_wickets"),
        extras = extras,
        batters = batsmenList,
        bowlers = bowlersList
    )
}

/**
 * Fills CricketPlayerStats positionally with batting fields and a final argument of 0. parseBowler
 * uses the same constructor with bowling fields in the same slots and a final argument of 1. The
 * same positions therefore hold batting figures here and bowling figures there, told apart only by
 * that last argument.
 */
private fun JSONObject.parseBatsman(): CricketPlayerStats {
    return CricketPlayerStats(
        getString(this, "people_id"),
        getString(this, "membership_id"),
        getString(this, "first_name"),
        getString(this, "last_name"),
        getString(this, "short_name"),
        getString(this, "common_name"),
        getString(this, "nationality"),
        getString(this, "position"),
        getString(this, "team_id"),
        getString(this, "team"),
        getString(this, "batting_order"),
        getString(this, "balls_faced"),
        getString(this, "bowled_by"),
        getString(this, "caught_by"),
        getString(this, "dismissal"),
        getString(this, "fours_scored"),
        getString(this, "how_out"),
        getString(this, "minutes"),
        getString(this, "non_strike"),
        getString(this, "on_strike"),
        getString(this, "runs_scored"),
        getString(this, "sixes_scored"),
        0
    )
}

/**
 * Bowling counterpart of parseBatsman. From the eleventh argument on it passes bowling figures,
 * and the last argument is 1.
 */
private fun JSONObject.parseBowler(): CricketPlayerStats {
    return CricketPlayerStats(
        getString(this, "people_id"),
        getString(this, "membership_id"),
        getString(this, "first_name"),
        getString(this, "last_name"),
        getString(this, "short_name"),
        getString(this, "common_name"),
        getString(this, "nationality"),
        getString(this, "position"),
        getString(this, "team_id"),
        getString(this, "team"),
        getString(this, "bowling_order"),
        getString(this, "balls_bowled"),
        getString(this, "dot_balls"),
        getString(this, "economy_rate"),
        getString(this, "maidens_bowled"),
        getString(this, "no_balls"),
        getString(this, "non_strike"),
        getString(this, "on_strike"),
        getString(this, "overs_bowled"),
        getString(this, "runs_conceded"),
        getString(this, "wickets_taken"),
        getString(this, "wides"),
        1
    )
}

/**
 * Reads one match event. Pitch position, booking reason and goal type come from an optional
 * event_extra object and are "" when it is absent; all other fields are read from the event
 * itself.
 */
private fun JSONObject.parseEvent(): MatchEvent {
    var pitchPositionHoriz = ""
    var pitchPositionVert = ""
    var goalType = ""
    var bookingReason = ""
    // When event_extra is present it must be an object; getJSONObject throws otherwise.
    if (this.has("event_extra")) {
        val eventExtra = this.getJSONObject("event_extra")
        pitchPositionHoriz = JsonUtils.getString(eventExtra, "pitch_position_horiz")
        pitchPositionVert = JsonUtils.getString(eventExtra, "pitch_position_vert")
        bookingReason = JsonUtils.getString(eventExtra, "booking_reason")
        goalType = JsonUtils.getString(eventExtra, "goal_type")
    }

    return MatchEvent(
        eventId = getString(this, "event_id"),
        type = getString(this, "type"),
        peopleId = getString(this, "people_id"),
        membershipId = getString(this, "membership_id"),
        firstName = getString(this, "first_name"),
        lastName = getString(this, "last_name"),
        shortName = getString(this, "short_name"),
        commonName = getString(this, "common_name"),
        nationality = getString(this, "nationality"),
        teamId = getString(this, "team_id"),
        teamName = getString(this, "team_name"),
        position = getString(this, "position"),
        shirtNumber = getString(this, "shirtnumber"),
        role = getString(this, "role"),
        nationality_area_id = getString(this, "nationality_area_id"),
        pitch_position_horiz = pitchPositionHoriz,
        pitch_position_vert = pitchPositionVert,
        period = getString(this, "period"),
        minute = getString(this, "minute"),
        minuteExtra = getString(this, "minute_extra"),
        goalType = goalType,
        bookingReason = bookingReason,
    )
}

/**
 * Maps one referee entry. Every field is read with getString, so any default for a missing key
 * comes from that helper.
 */
private fun JSONObject.parseReferee(): MatchReferee {
    return MatchReferee(
        role = getString(this, "role"),
        peopleId = getString(this, "people_id"),
        firstName = getString(this, "first_name"),
        lastName = getString(this, "last_name"),
        shortName = getString(this, "short_name"),
        commonName = getString(this, "common_name"),
        nationalityAreaId = getString(this, "nationality_area_id"),
        nationalityAreaCode = getString(this, "nationality_area_code"),
        nationalityAreaName = getString(this, "nationality_area_name"),
    )
}

/**
 * A team stat is its type plus the two teams' values, read with JsonUtils.getString.
 */
private fun JSONObject.parseTeamStat(): TeamMatchup {
    return TeamMatchup(
        JsonUtils.getString(this, "type"),
        JsonUtils.getString(this, "team_a"),
        JsonUtils.getString(this, "team_b")
    )
}

// The stats class and its variant flag are chosen by the sports type's ordinal.
private fun JSONObject.parsePlayerStats(type: SportsType): PlayerRef {
    // The branches match on ordinal numbers, so reordering or inserting SportsType constants
    // changes which stats class each sport gets. The cases are 1 and 8, 2, 4, 3 and 5, and 7; all
    // other ordinals fall to the plain PlayerRef.
    when (type.ordinal) {
        // Ordinals 1 and 8 share SoccerPlayerStats; statsType is 1 for ordinal 1 and 0 for ordinal
        // 8.
        1, 8 -> {
            return SoccerPlayerStats(
                peopleId = getString(this, "people_id"),
                membershipId = getString(this, "membership_id"),
                firstName = getString(this, "first_name"),
                lastName = getString(this, "last_name"),
                shortName = getString(this, "short_name"),
                commonName = getString(this, "common_name"),
                nationality = getString(this, "nationality"),
                position = getString(this, "position"),
                teamId = getString(this, "team_id"),
                teamName = getString(this, "team_name"),
                corners = getString(this, "corners"),
                crosses = getString(this, "crosses"),
                fouled = getString(this, "fouled"),
                fouls = getString(this, "fouls"),
                interceptions = getString(this, "interceptions"),
                offsides = getString(this, "offsides"),
                penaltyConceded = getString(this, "penalty_conceded"),
                penaltyWon = getString(this, "penalty_won"),
                saves = getString(this, "saves"),
                shotsOnTarget = getString(this, "shots_on_target"),
                shotsTotal = getString(this, "shots_total"),
                yellowCards = getString(this, "yellow_cards"),
                redCards = getString(this, "red_cards"),
                yellowRedCards = getString(this, "yellow_red_cards"),
                goals = getString(this, "goals"),
                assists = getString(this, "assists"),
                penaltySave = getString(this, "penalty_save"),
                ownGoals = getString(this, "own_goals"),
                penaltyMiss = getString(this, "penalty_miss"),
                penaltyGoals = getString(this, "penalty_goals"),
                cleanSheet = getString(this, "clean_sheet"),
                singleGoalAgainst = getString(this, "single_goal_against"),
                goalsAgainst = getString(this, "goals_against"),
                win = getString(this, "win"),
                minutesPlayed = getString(this, "minutes_played"),
                statsType = if (type.ordinal == 1) 1 else 0,
            )
        }

        2 -> {
            val peopleID = getString(this, "people_id")
            val membershipID = getString(this, "membership_id")
            val first_name = getString(this, "first_name")
            val last_name = getString(this, "last_name")
            val short_name = getString(this, "short_name")
            val common_name = getString(this, "common_name")
            val nationality = getString(this, "nationality")
            val position = getString(this, "position")
            val teamID = getString(this, "team_id")
            val teamName = getString(this, "team_name")
            // The position text is matched exactly, letter case included, to a number. The
            // specific positions listed get 2–3 and 8–14, the general roles get 4–7, and any other
            // text gets 1. For example, "Pitcher" gives 2 and "pitcher" gives 1.
            val playerStatsPosition = when (getString(this, "position")) {
                "Pitcher" -> 2
                "Catcher" -> 3
                "First baseman" -> 8
                "Second baseman" -> 9
                "Third baseman" -> 10
                "Shortstop" -> 11
                "Left Fielder" -> 12
                "Center Fielder" -> 13
                "Right Fielder" -> 14
                "Infielder" -> 4
                "Outfielder" -> 5
                "Utility" -> 6
                "Designated Hitter" -> 7
                else -> 1
            }

            // Every pitching and batting field is read for every player, whatever positionType was
            // chosen; absent keys take getString's default.
            val playerStatsInningsPitched = getString(this, "innings_pitched")
            val pitcherPlayerStatsWinningPitcher = getString(this, "winning_pitcher")
            val pitcherPlayerStatsWalks = getString(this, "walks")
            val pitcherPlayerStatsStrikeOutsPitched = getString(this, "strike_outs_pitched")
            val pitcherPlayerStatsSavePitcher = getString(this, "save_pitcher")
            val pitcherPlayerStatsRunsAllowed = getString(this, "runs_allowed")
            val pitcherPlayerStatsLosingPitcher = getString(this, "losing_pitcher")
            val pitcherPlayerStatsHomeRunsAllowed = getString(this, "home_runs_allowed")
            val pitcherPlayerStatsHoldingPitcher = getString(this, "holding_pitcher")
            val pitcherPlayerStatsHitsAllowed = getString(this, "hits_allowed")
            val pitcherPlayerStatsEarnedRunsAverage = getString(this, "earned_runs_average")
            val pitcherPlayerStatsEarnedRuns = getString(this, "earned_runs")
            val pitcherPlayerStatsAssists = getString(this, "assists")
            val batterPlayerStatsAtBat = getString(this, "at_bat")
            val batterPlayerStatsBaseOnBalls = getString(this, "base_on_balls")
            val batterPlayerStatsBatAverage = getString(this, "bat_average")
            val batterPlayerStatsCatchersInterference = getString(this, "catchers_interference")
            val batterPlayerStatsCaughtStealing = getString(this, "caught_stealing")
            val batterPlayerStatsChances = getString(this, "chances")
            val batterPlayerStatsDoubles = getString(this, "doubles")
            val batterPlayerStatsErrors = getString(this, "errors")
            val batterPlayerStatsFlyOuts = getString(this, "fly_outs")
            val batterPlayerStatsGroundDoublePlay = getString(this, "ground_double_play")
            val batterPlayerStatsGroundOuts = getString(this, "ground_outs")
            val batterPlayerStatsGroundTriplePlay = getString(this, "ground_triple_play")
            val batterPlayerStatsHitByPitch = getString(this, "hit_by_pitch")
            val batterPlayerStatsHits = getString(this, "hits")
            val batterPlayerStatsHomeRuns = getString(this, "home_runs")
            val batterPlayerStatsIntentionalWalk = getString(this, "intentional_walk")
            val batterPlayerStatsLeftOnBase = getString(this, "left_on_base")
            val batterPlayerStatsPassedBalls = getString(this, "passed_balls")
            val batterPlayerStatsPickoffs = getString(this, "pickoffs")
            val batterPlayerStatsPutOuts = getString(this, "put_outs")
            val batterPlayerStatsRunsBattedIn = getString(this, "runs_batted_in")
            val batterPlayerStatsSacrificeBunts = getString(this, "sacrifice_bunts")
            val batterPlayerStatsSacrificeFlies = getString(this, "sacrifice_flies")
            val batterPlayerStatsStolenBases = getString(this, "stolen_bases")
            val batterPlayerStatsStrikeOut = getString(this, "strike_out")
            val batterPlayerStatsTotalBases = getString(this, "total_bases")
            val batterPlayerStatsTotalHits = getString(this, "total_hits")
            val batterPlayerStatsTotalRuns = getString(this, "total_runs")
            val batterPlayerStatsTriples = getString(this, "triples")

            return PlayerFullStats(
                peopleId = peopleID,
                membershipId = membershipID,
                firstName = first_name,
                lastName = last_name,
                shortName = short_name,
                commonName = common_name,
                nationality = nationality,
                position = position,
                teamId = teamID,
                teamName = teamName,
                positionType = playerStatsPosition,
                inningsPitcher = playerStatsInningsPitched,
                winningPitcher = pitcherPlayerStatsWinningPitcher,
                walks = pitcherPlayerStatsWalks,
                strikeOutsPitched = pitcherPlayerStatsStrikeOutsPitched,
                savePitcher = pitcherPlayerStatsSavePitcher,
                runsAllowed = pitcherPlayerStatsRunsAllowed,
                losingPitcher = pitcherPlayerStatsLosingPitcher,
                homeRunsAllowed = pitcherPlayerStatsHomeRunsAllowed,
                holdingPitcher = pitcherPlayerStatsHoldingPitcher,
                hisAllowed = pitcherPlayerStatsHitsAllowed,
                earnedRunsAverage = pitcherPlayerStatsEarnedRunsAverage,
                earnedRuns = pitcherPlayerStatsEarnedRuns,
                assists = pitcherPlayerStatsAssists,
                atBat = batterPlayerStatsAtBat,
                baseOnBalls = batterPlayerStatsBaseOnBalls,
                batAverage = batterPlayerStatsBatAverage,
                catchersInterference = batterPlayerStatsCatchersInterference,
                caughtStealing = batterPlayerStatsCaughtStealing,
                chances = batterPlayerStatsChances,
                doubles = batterPlayerStatsDoubles,
                errors = batterPlayerStatsErrors,
                flyOuts = batterPlayerStatsFlyOuts,
                groundDoublePlay = batterPlayerStatsGroundDoublePlay,
                groundOuts = batterPlayerStatsGroundOuts,
                groundTriplePlay = batterPlayerStatsGroundTriplePlay,
                hitByPitch = batterPlayerStatsHitByPitch,
                hits = batterPlayerStatsHits,
                homeRuns = batterPlayerStatsHomeRuns,
                intentionalWalk = batterPlayerStatsIntentionalWalk,
                leftOnBase = batterPlayerStatsLeftOnBase,
                passedBalls = batterPlayerStatsPassedBalls,
                pickOffs = batterPlayerStatsPickoffs,
                putOuts = batterPlayerStatsPutOuts,
                runsBattedIn = batterPlayerStatsRunsBattedIn,
                sacrificeBunts = batterPlayerStatsSacrificeBunts,
                sacrificeFlies = batterPlayerStatsSacrificeFlies,
                stolenBases = batterPlayerStatsStolenBases,
                strikeOut = batterPlayerStatsStrikeOut,
                totalBases = batterPlayerStatsTotalBases,
                totalHits = batterPlayerStatsTotalHits,
                totalRuns = batterPlayerStatsTotalRuns,
                triples = batterPlayerStatsTriples,
            )
        }

        // Ordinals 4 and 7 both produce PlayerInfo with only identity and team fields. They differ
        // only in statsType: 0 here and 1 for ordinal 7.
        4 -> {
            return PlayerInfo(
                peopleId = getString(this, "people_id"),
                membershipId = getString(this, "membership_id"),
                firstName = getString(this, "first_name"),
                lastName = getString(this, "last_name"),
                shortName = getString(this, "short_name"),
                commonName = getString(this, "common_name"),
                nationality = getString(this, "nationality"),
                position = getString(this, "position"),
                teamId = getString(this, "team_id"),
                teamName = getString(this, "team_name"),
                statsType = 0,
            )
        }

        // Ordinals 3 and 5 share AmericanFootballPlayerStats; statsType is 1 for ordinal 5 and 0
        // for ordinal 3.
        3, 5 -> {
            return AmericanFootballPlayerStats(
                peopleId = getString(this, "people_id"),
                membershipId = getString(this, "membership_id"),
                firstName = getString(this, "first_name"),
                lastName = getString(this, "last_name"),
                shortName = getString(this, "short_name"),
                commonName = getString(this, "common_name"),
                nationality = getString(this, "nationality"),
                position = getString(this, "position"),
                teamId = getString(this, "team_id"),
                teamName = getString(this, "team_name"),
                shirtnumber = getString(this, "shirtnumber"),
                interceptionsThrown = getString(this, "interceptions_thrown"),
                passingTouchdown = getString(this, "passing_touchdown"),
                receivingTargets = getString(this, "receiving_targets"),
                receivingTouchdown = getString(this, "receiving_touchdown"),
                rushingAttempts = getString(this, "rushing_attempts"),
                rushingTouchdown = getString(this, "rushing_touchdown"),
                totalPassAttempts = getString(this, "total_pass_attempts"),
                totalPassCompletions = getString(this, "total_pass_completions"),
                totalPassingYards = getString(this, "total_passing_yards"),
                totalReceivingYards = getString(this, "total_receiving_yards"),
                totalReceptions = getString(this, "total_receptions"),
                totalRushingYards = getString(this, "total_rushing_yards"),
                yardsPerRush = getString(this, "yards_per_rush"),
                assistedTackles = getString(this, "assisted_tackles"),
                soloTackles = getString(this, "solo_tackles"),
                totalTackles = getString(this, "total_tackles"),
                passesDefensed = getString(this, "passes_defensed"),
                extraPointAttempts = getString(this, "extra_point_attempts"),
                extraPointsMade = getString(this, "extra_points_made"),
                fieldGoalAttempts = getString(this, "field_goal_attempts"),
                fieldGoalsMade = getString(this, "field_goals_made"),
                longestFieldGoal = getString(this, "longest_field_goal"),
                averagePuntLength = getString(this, "average_punt_length"),
                longestPunt = getString(this, "longest_punt"),
                puntInside20 = getString(this, "punt_inside_20"),
                totalPunts = getString(this, "total_punts"),
                kickReturnYards = getString(this, "kick_return_yards"),
                longestKickReturn = getString(this, "longest_kick_return"),
                totalKickReturns = getString(this, "total_kick_returns"),
                defensiveInterceptions = getString(this, "defensive_interceptions"),
                forcedFumbles = getString(this, "forced_fumbles"),
                sacksMade = getString(this, "sacks_made"),
                statsType = if (type.ordinal == 5) 1 else 0,
            )
        }

        7 -> {
            return PlayerInfo(
                peopleId = getString(this, "people_id"),
                membershipId = getString(this, "membership_id"),
                firstName = getString(this, "first_name"),
                lastName = getString(this, "last_name"),
                shortName = getString(this, "short_name"),
                commonName = getString(this, "common_name"),
                nationality = getString(this, "nationality"),
                position = getString(this, "position"),
                teamId = getString(this, "team_id"),
                teamName = getString(this, "team_name"),
                statsType = 1,
            )
        }

        else -> {
            // Every other ordinal keeps only identity and team fields.
            return PlayerRef(
                peopleId = getString(this, "people_id"),
                membershipId = getString(this, "membership_id"),
                firstName = getString(this, "first_name"),
                lastName = getString(this, "last_name"),
                shortName = getString(this, "short_name"),
                commonName = getString(this, "common_name"),
                nationality = getString(this, "nationality"),
                position = getString(this, "position"),
                teamId = getString(this, "team_id"),
                teamName = getString(this, "team_name"),
            )
        }
    }
}

/**
 * Broadcaster fields are passed positionally in this order: id, name, area id, area name.
 */
private fun JSONObject.parseBroadcaster(): BroadcasterInfo {
    return BroadcasterInfo(
        JsonUtils.getString(this, "broadcaster_id"),
        JsonUtils.getString(this, "broadcaster_name"),
        JsonUtils.getString(this, "broadcaster_area_id"),
        JsonUtils.getString(this, "broadcaster_area_name"),
    )
}

/**
 * Builds a Competition with its seasons. The season key is required: JSONObject.get throws
 * JSONException when it is absent, and unlike parseMatch this function does not catch it. A season
 * value that is neither an object nor an array gives an empty season list.
 */
fun parseCompetition(sportsType: SportsType, competition: JSONObject): Competition {
    val competitionId = getString(competition, "competition_id")
    val competitionName = getString(competition, "name")
    val competitionAreaId = getString(competition, "area_id")
    val competitionAreaName = getString(competition, "area_name")
    val competitionGender = getString(competition, "gender")
    val competitionType = getString(competition, "type")
    val competitionFormat = getString(competition, "format")
    val competitionLastUpdated = getString(competition, "last_updated")

    val season: MutableList<Season> = ArrayList()
    val seasonObj = competition.get("season")
    if (seasonObj is JSONObject) {
        season.add(parseSeason(sportsType, seasonObj))
    } else if (seasonObj is JSONArray) {
        for (i in 0 until seasonObj.length()) {
            val item = seasonObj.getJSONObject(i)

            season.add(parseSeason(sportsType, item))
        }
    }

    val competitionData = Competition(
        competitionId = competitionId,
        name = competitionName,
        areaId = competitionAreaId,
        areaName = competitionAreaName,
        gender = competitionGender,
        type = competitionType,
        format = competitionFormat,
        lastUpdated = competitionLastUpdated,
        seasons = season
    )

    return competitionData
}

/**
 * Reads one season and its rounds from season.discipline.gender.round. discipline and gender must
 * be objects and round must exist, or org.json throws. round may be one object or an array. Each
 * round's match key is also required and may hold one match or an array, each parsed with
 * parseMatch.
 */
private fun parseSeason(sportsType: SportsType, season: JSONObject): Season {
    val seasonId = getString(season, "season_id")
    val seasonTitle = getString(season, "title")
    val seasonStartDate = getString(season, "start_date")
    val seasonEndDate = getString(season, "end_date")
    val seasonOriginalName = getString(season, "original_name")
    val seasonLogo = getString(season, "logo")
    val seasonLastUpdate = getString(season, "last_updated")

    val discipline = season.getJSONObject("discipline")
    val gender = discipline.getJSONObject("gender")

    val round: MutableList<Round> = ArrayList()
    val roundObj = gender.get("round")
    // The array branch and the single-object branch build Round the same way, so a change to
    // Round's fields has to be made in both.
    if (roundObj is JSONArray) {
        for (i in 0 until roundObj.length()) {
            val item = roundObj.getJSONObject(i)

            val match = item.get("match")
            val matches: MutableList<Match> = arrayListOf()
            if (match is JSONObject) {
                matches.add(parseMatch(sportsType, match))
            } else if (match is JSONArray) {
                for (m in 0 until match.length()) {
                    val itemM = match.getJSONObject(m)

                    matches.add(parseMatch(sportsType, itemM))
                }
            }
            round.add(
                Round(
                    roundId = getString(item, "round_id"),
                    name = getString(item, "name"),
                    startDate = getString(item, "start_date"),
                    startTime = getString(item, "start_time"),
                    startDateUtc = getString(item, "start_date_utc"),
                    startTimeUtc = getString(item, "start_time_utc"),
                    endDate = getString(item, "end_date"),
                    endTime = getString(item, "end_time"),
                    endDateUtc = getString(item, "end_date_utc"),
                    endTimeUtc = getString(item, "end_time_utc"),
                    type = getString(item, "type"),
                    lastUpdated = getString(item, "last_updated"),
                    matches = matches
                )
            )
        }
    } else if (roundObj is JSONObject) {

        val match = roundObj.get("match")
        val matches: MutableList<Match> = arrayListOf()
        if (match is JSONObject) {
            matches.add(parseMatch(sportsType, match))
        } else if (match is JSONArray) {
            for (m in 0 until match.length()) {
                val itemM = match.getJSONObject(m)

                matches.add(parseMatch(sportsType, itemM))
            }
        }
        round.add(
            Round(
                roundId = getString(roundObj, "round_id"),
                name = getString(roundObj, "name"),
                startDate = getString(roundObj, "start_date"),
                startTime = getString(roundObj, "start_time"),
                startDateUtc = getString(roundObj, "start_date_utc"),
                startTimeUtc = getString(roundObj, "start_time_utc"),
                endDate = getString(roundObj, "end_date"),
                endTime = getString(roundObj, "end_time"),
                endDateUtc = getString(roundObj, "end_date_utc"),
                endTimeUtc = getString(roundObj, "end_time_utc"),
                type = getString(roundObj, "type"),
                lastUpdated = getString(roundObj, "last_updated"),
                matches = matches
            )
        )
    }

    val seasonData = Season(
        seasonId = seasonId,
        title = seasonTitle,
        startDate = seasonStartDate,
        endDate = seasonEndDate,
        originalName = seasonOriginalName,
        logo = seasonLogo,
        lastUpdated = seasonLastUpdate,
        rounds = round,
    )

    return seasonData
}

/**
 * Builds a stage with its matches. Unlike a round, a stage without a match key is accepted and
 * gets an empty match list.
 */
internal fun parseStage(sportsType: SportsType, stage: JSONObject): MatchesRankingMatch {
    val matches = mutableListOf<Match>()
    if (stage.has("match")) {
        val matchesObj = stage.get("match")
        if (matchesObj is JSONObject) {
            matches.add(parseMatch(sportsType, matchesObj))
        } else if (matchesObj is JSONArray) {
            for (i in 0 until matchesObj.length()) {
                val item = matchesObj.getJSONObject(i)
                matches.add(parseMatch(sportsType, item))
            }
        }
    }

    return MatchesRankingMatch(
        type = getString(stage, "type"),
        id = getString(stage, "id"),
        name = getString(stage, "name"),
        aggregationType = getString(stage, "aggregation_type"),
        scoreA = getString(stage, "score_a"),
        scoreB = getString(stage, "score_b"),
        winnerTeamId = getString(stage, "winner_team_id"),
        matches = matches
    )
}

/**
 * Splits a credit string on both "/" and "," into Person entries, dropping empty or all-space
 * pieces. Pieces are not trimmed, so "A, B/C" gives "A", " B" and "C".
 */
fun parsePersons(input: String): List<Person> {
    val parts: List<String> = input.split("/", ",")
    val names = parts.filter { it.isNotEmpty() && !it.isBlank() }
    return names.map { name -> Person(name = name) }
}

/**
 * Reads one standings row. The figures block under values is optional and leaves the standing null
 * when absent. Every figure stays as text, so no numeric parsing can fail here.
 */
private fun parseStanding(table: JSONObject): TeamInfo {
    val values = JsonUtils.getJsonObject(table, "values")
    var standing: TeamStanding? = null
    if (values != null) {
        standing = TeamStanding(
            matchesTotal = getString(values, "matches_total"),
            matchesWon = getString(values, "matches_won"),
            matchesDraw = getString(values, "matches_draw"),
            matchesLost = getString(values, "matches_lost"),
            matchesTied = getString(values, "matches_tied"),
            scoreFor = getString(values, "score_for"),
            scoreAgainst = getString(values, "score_against"),
            scoreDifference = getString(values, "score_difference"),
            runsFor = getString(values, "runs_for"),
            runsAgainst = getString(values, "runs_against"),
            runsDifference = getString(values, "runs_difference"),
            division = getString(values, "division"),
            conference = getString(values, "conference"),
            matchesWonOt = getString(values, "matches_won_ot"),
            matchesLostOt = getString(values, "matches_lost_ot"),
            matchesWonSo = getString(values, "matches_won_so"),
            matchesLostSo = getString(values, "matches_lost_so"),
            noResult = getString(values, "no_result"),
            netRunRate = getString(values, "net_run_rate"),
            goalsFor = getString(values, "goals_for"),
            goalsAgainst = getString(values, "goals_against"),
            goalsDifference = getString(values, "goals_difference"),
            streak = getString(values, "streak"),
            pointsFor = getString(values, "points_for"),
            pointsAgainst = getString(values, "points_against"),
            pointsDifference = getString(values, "points_difference"),
            pointsDiff = getString(values, "points_diff"),
            gamesBehind = getString(values, "games_behind"),
            home = getString(values, "home"),
            road = getString(values, "road"),
            percentage = getString(values, "percentage"),
            scorePercentage = getString(values, "score_percentage"),
            points = getString(values, "points"),
        )
    }

    // Only the exact text "no" means not live; any other value counts as live.
    val live = getString(table, "live") != "no"
    // split keeps empty pieces and does not trim, so "W,,L" gives three entries with an empty one
    // in the middle.
    val form = getString(table, "form").split(",")
    var team = TeamInfo(
        position = getString(table, "position"),
        teamId = getString(table, "team_id"),
        teamName = getString(table, "team_name"),
        shortName = getString(table, "short_name"),
        originalTeamName = getString(table, "original_team_name"),
        areaId = getString(table, "area_id"),
        isLive = live,
        zone = getString(table, "zone"),
        zoneId = getString(table, "zone_id"),
        prevSeason = getString(table, "prev_season"),
        form = form,
        nextMatchId = getString(table, "next_match_id"),
        nextOpponentTeamId = getString(table, "next_opponent_team_id"),
        nextOpponentName = getString(table, "next_opponent_name"),
        teamLogo = getString(table, "team_logo"),
        values = standing
    )

    return team
}

/**
 * Reads a standings group: type 2 when its type text is exactly "group", otherwise 1, plus its
 * total, home and away tables. Each table is an array under the section's table key. A missing
 * section or table leaves that list empty, while an array element that is not an object throws.
 */
internal fun parseGroup(gr: JSONObject): StatsGroup {
    val type = if (getString(gr, "type") == "group") 2 else 1
    val id = getString(gr, "id")
    val name = getString(gr, "name")
    val total: MutableList<TeamInfo> = mutableListOf()
    JsonUtils.getJsonObject(gr, "total")?.let {
        val table = JsonUtils.getJsonArray(it, "table")
        if (table != null) {
            for (i in 0 until table.length()) {
                val jsonObject = table.getJSONObject(i)
                total.add(parseStanding(jsonObject))
            }
        }
    }
    val home: MutableList<TeamInfo> = mutableListOf()
    JsonUtils.getJsonObject(gr, "home")?.let {
        val table = JsonUtils.getJsonArray(it, "table")
        if (table != null) {
            for (i in 0 until table.length()) {
                val jsonObject = table.getJSONObject(i)
                home.add(parseStanding(jsonObject))
            }
        }
    }
    val away: MutableList<TeamInfo> = mutableListOf()
    JsonUtils.getJsonObject(gr, "away")?.let {
        val table = JsonUtils.getJsonArray(it, "table")
        if (table != null) {
            for (i in 0 until table.length()) {
                val jsonObject = table.getJSONObject(i)
                away.add(parseStanding(jsonObject))
            }
        }
    }

    return StatsGroup(type, id, name, total, home, away)
}

// Builds a case-insensitive match pattern; vowels expand to their whole Vowel character set.
fun toCaseInsensitivePattern(query: String): String {
    // Empty input is returned unchanged, giving an empty pattern.
    if (TextUtils.isEmpty(query)) {
        return query
    }
    val locale: Locale = Locale.getDefault()

    // Lowercasing first means each letter is looked up in the vowel sets in lower case. The
    // default locale is used, so results can differ by device language, as with the Turkish dotted
    // and dotless i.
    val string = query.toLowerCase(locale)
    val charArray = string.toCharArray()

    val pattern = StringBuilder()

    for (char in charArray) {
        // A character found in a Vowel's marks is replaced by a bracket class holding all of that
        // vowel's marks plus their uppercase forms. One vowel in the query then matches any
        // character of its set.
        var vowel = when {
            Vowel.A.marks.indexOf(char) >= 0 -> Vowel.A
            Vowel.E.marks.indexOf(char) >= 0 -> Vowel.E
            Vowel.I.marks.indexOf(char) >= 0 -> Vowel.I
            Vowel.O.marks.indexOf(char) >= 0 -> Vowel.O
            Vowel.U.marks.indexOf(char) >= 0 -> Vowel.U
            else -> null
        }

        if (vowel != null) {
            pattern.append("[")
            val vowelChars = vowel.marks
            pattern.append(vowelChars)

            val currentLocale = Locale.getDefault()
            // Uppercasing the whole set at once adds each mark's capital to the class. A mark with
            // no capital form just appears twice, which does not change what the class matches.
            pattern.append(String(vowelChars).uppercase(currentLocale))
            pattern.append("]")
        } else {
            // An apostrophe is written twice, so "'" becomes "''".
            if (char == '\'') {
                pattern.append("'")
                pattern.append(char)
            } else if (
                char == '[' ||
                char == ']' ||
                char == '*' ||
                char == '?'
            ) {
                // Each of these four characters is wrapped as a backslash inside brackets instead
                // of being copied bare; for example, "?" becomes "[\?]".
                pattern.append("[\\")
                pattern.append(char)
                pattern.append("]")
            } else {
                // Digits, spaces and other non-letters are copied unchanged. Any other letter
                // becomes a two-character class, for example "b" becomes "[bB]", so "b1?" yields
                // "[bB]1[\?]".
                val isLetter = char.isLetter()
                if (!isLetter) {
                    pattern.append(char)
                } else {
                    pattern.append("[")
                    pattern.append(char)

                    val currentLocale = Locale.getDefault()
                    pattern.append(char.toString().uppercase(currentLocale))

                    pattern.append("]")
                }
            }
        }
    }

    return pattern.toString()
}

// Returns -1 for null, placeholder ("", "0", "n/a") or non-numeric values.
fun String?.getIntValue(): Int {
    if (this == null) {
        return -1
    }
    return when (this) {
        "", "0", "n/a" -> -1
        else -> try {
            // "42" gives 42 and "-3" gives -3, but toInt throws on "4.5" or on " 42" with a
            // leading space, so both give -1.
            this.toInt()
        } catch (e: NumberFormatException) {
            -1
        }
    }
}
