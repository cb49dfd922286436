/*
 * Turns the JSON answers of a Stalker portal into a profile, filter lists, VOD pages, EPG entities
 * and channel rows. Some readers go through js(), which throws when the "js" object is missing;
 * others fall back to an empty list, 0 or a null url. Numbers are read through optInt and optLong,
 * so a portal that sends 5 or "5" parses the same. Parsers holds the profile, EPG and live parsing
 * and forwards its live results to the live database. The outer object holds the filter, VOD,
 * catch-up and full channel parsing, and it forwards parseProfile to Parsers.
 */
package app.vod.filter

import account.AccountConfig
import app.channel.db.LiveChannelEntity
import app.channel.db.LiveChannelUpdateEntity
import app.channel.groups.LiveGroupUpdateEntity
import app.server2.PortalServer
import epg3.EpgEntity
import org.json.JSONArray
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

/**
 * Parses the JSON answers of a Stalker portal. Every answer wraps its payload in "js"; paged
 * lists carry total_items, max_page_items, selected_item and data.
 */
object StkParser {

    /** One genre, year or letter filter of the vod or series lists. */
    data class StkFilter(val id: String, val title: String)

    /** One page of vod or series contents. */
    data class VodContents(val total: Int, val max: Int, val contents: List<VodContentEntity>) {
        /**
         * The same list as contents, under a second name.
         */
        val items: List<VodContentEntity> get() = contents
    }

    /**
     * total and max come from total_items and max_page_items, each 0 when the answer lacks it; the
     * same holds for the other page records here.
     */
    data class VodSeasons(val total: Int, val max: Int, val seasons: List<StkVodSeason>)

    /**
     * selected comes from selected_item, 0 when absent.
     */
    data class VodEpisodes(val total: Int, val max: Int, val selected: Int, val episodes: List<StkVodEpisode>)

    data class VodQualities(val total: Int, val max: Int, val qualities: List<StkVodQuality>)

    data class EpgPage(val total: Int, val max: Int, val selected: Int, val epgList: List<EpgEntity>)

    /**
     * url is null when the answer has no js object or an empty cmd.
     */
    data class CatchupUrl(val url: String?)

    private const val TAG = "StkParser"

    /** The parsers of the connect, live and epg answers. */
    val parsers: Parsers get() = Parsers

    /**
     * Also reached through the parsers property, which returns this same object.
     */
    object Parsers {

        /** get_profile: the watchdog period, epg period, timezone and connection limit. */
        fun parseProfile(text: String): PortalServer.Profile {
            // Throws a JSONException when the answer has no "js" object, so a malformed answer
            // does not yield a profile of zeros.
            val js = StkParser.js(text)
            // watchdog_timeout is widened to Long. A JSON null timezone reaches optString as the
            // text "null" and is turned into an empty string, the same as a missing one.
            val profile = PortalServer.Profile(
                optInt(js, "watchdog_timeout", 0).toLong(),
                optInt(js, "epg_data_block_period_for_stb", 0),
                js.optString("timezone", "").let { if (it == "null") "" else it },
                optInt(js, "playback_limit", 0)
            )
            return profile
        }

        /** epg/get_week: the offered days, today marked. */
        fun parseEpgDates(json: String): List<StkEpgWeekDate> {
            // Unlike parseEpgEvents, a missing or non-array "js" throws here instead of giving an
            // empty list.
            val array = JSONObject(json).getJSONArray("js")
            val dates = ArrayList<StkEpgWeekDate>()
            for (i in 0 until array.length()) {
                val day = array.getJSONObject(i)
                // today goes through optInt, so 1, "1" and true all read as 1.
                dates.add(StkEpgWeekDate(day.optString("f_human"), day.optString("f_mysql"), optInt(day, "today", 0)))
            }
            return dates
        }

        /** itv/get_short_epg: a plain array of programmes. */
        fun parseEpgEvents(serverId: Int, channel: LiveChannelEntity, json: String): List<EpgEntity> {
            // A missing "js" array, or one sent as another type, gives an empty list.
            val array = JSONObject(json).optJSONArray("js") ?: return listOf()
            return epgEntities(serverId, channel, array)
        }

        /** epg/get_simple_data_table: one page of a day's programmes. */
        fun parseEpgPage(serverId: Int, channel: LiveChannelEntity, json: String): EpgPage {
            val js = StkParser.js(json)
            // A page without "data" still returns its counters, with an empty programme list.
            val data = js.optJSONArray("data") ?: JSONArray()
            return EpgPage(
                optInt(js, "total_items", 0),
                optInt(js, "max_page_items", 0),
                optInt(js, "selected_item", 0),
                epgEntities(serverId, channel, data)
            )
        }

        /** itv/get_genres: the live groups; "*" (all channels) is not a group. */
        fun parseLiveGroups(providerId: Int, text: String): List<LiveGroupUpdateEntity> {
            val array = JSONObject(text).optJSONArray("js") ?: return listOf()
            val groups = ArrayList<LiveGroupUpdateEntity>()
            for (i in 0 until array.length()) {
                val genre = array.getJSONObject(i)
                val id = genre.optString("id")
                // Entries whose id is not an integer, such as "*", are skipped.
                val groupId = id.toIntOrNull() ?: continue
                // The key joins the provider, a fixed 0 and the group: provider 3 and group 12
                // give "3_0_12".
                val key = "${providerId}_0_$groupId"
                // The first argument is groups.size, the position among the kept groups, so
                // skipped entries leave no gap: genres "*", "5" and "9" get positions 0 and 1.
                groups.add(
                    LiveGroupUpdateEntity(
                        groups.size, key, providerId, 0, groupId,
                        genre.optString("title"), optInt(genre, "censored", 0)
                    )
                )
            }
            // Staged with the channels, for the move into the live tables.
            if (groups.isNotEmpty()) MolProvider.ProviderAccessor.getLiveDb().liveGroupStore().insertAll(groups)
            return groups
        }

        /** A page of TV channels: stores each channel's cmd as its play url. Returns the channels updated. */
        fun updateLiveTvChannelsUrl(serverId: Int, text: String): Int {
            // A missing "js" throws; a "js" without "data" updates nothing and returns 0.
            val data = StkParser.js(text).optJSONArray("data") ?: return 0
            return updateUrls(serverId, data, 0)
        }

        /** Like updateLiveTvChannelsUrl, for the channels of one channel type. */
        fun updateLiveChannelsUrlByType(serverId: Int, channelType: Int, text: String): Int {
            // Here "js" may be an object holding "data" or the array itself; any other shape, or
            // none, returns 0.
            val js = JSONObject(text).opt("js")
            val data = when (js) {
                is JSONObject -> js.optJSONArray("data")
                is JSONArray -> js
                else -> null
            } ?: return 0
            val count = updateUrls(serverId, data, channelType)
            MClog.d(TAG, "updateLiveChannelsUrlByType channelType:$channelType, count:$count")
            return count
        }

        /**
         * Writes each row's cmd as its channel's url and returns how many rows were written;
         * channelType passes through to the DAO unchanged.
         */
        private fun updateUrls(serverId: Int, data: JSONArray, channelType: Int): Int {
            val dao = MolProvider.ProviderAccessor.getLiveDb().liveChannelDao()
            var count = 0
            for (i in 0 until data.length()) {
                val channel = data.getJSONObject(i)
                // Rows whose id is not a whole number are skipped and not counted.
                val streamId = channel.optString("id").toLongOrNull() ?: continue
                val cmd = channel.optString("cmd")
                // An empty or missing cmd leaves the stored url as it was.
                if (cmd.isEmpty()) continue
                dao.updateChannelUrl(serverId, streamId, cmd, channelType)
                count++
            }
            return count
        }

        /**
         * Builds one EpgEntity per programme object, each tagged with the STK server type and the
         * channel's streamId.
         */
        private fun epgEntities(serverId: Int, channel: LiveChannelEntity, array: JSONArray): List<EpgEntity> {
            val programs = ArrayList<EpgEntity>()
            val providerType = ServerType.STK.getValue()
            for (i in 0 until array.length()) {
                // Entries that are not objects are skipped.
                val event = array.optJSONObject(i) ?: continue
                // The portal gives seconds and they become ms, so 3600 turns into 3600000; a
                // missing or unreadable timestamp gives 0.
                val start = optLong(event, "start_timestamp", 0) * 1000
                val end = optLong(event, "stop_timestamp", 0) * 1000
                // Server 2, stream 15, start 3600000 and end 7200000 give "2_15_3600000_7200000";
                // two programmes of one channel with the same times share a key.
                val key = "${serverId}_${channel.streamId}_${start}_$end"
                programs.add(
                    EpgEntity(
                        key, serverId, channel.streamId, event.optString("id"), event.optString("ch_id"),
                        event.optString("name"), event.optString("descr"), start, end,
                        optInt(event, "mark_archive", 0), event.optString("time"), providerType
                    )
                )
            }
            return programs
        }
    }

    /**
     * Same result as Parsers.parseProfile, reachable without the parsers property.
     */
    fun parseProfile(text: String): PortalServer.Profile = Parsers.parseProfile(text)

    /** vod|series get_genres_by_category_alias. */
    fun parseGenreFilters(text: String?): List<StkFilter> = parseFilters(text)

    /** vod|series get_abc. */
    fun parseAbcFilters(text: String?): List<StkFilter> = parseFilters(text)

    /** vod|series get_years. */
    fun parseYearFilters(text: String?): List<StkFilter> = parseFilters(text)

    /**
     * The genre, letter and year answers share this shape: a "js" array of objects with id and
     * title.
     */
    private fun parseFilters(text: String?): List<StkFilter> {
        // Null or empty text, or text without a "js" array, gives an empty list.
        if (text.isNullOrEmpty()) return listOf()
        val array = JSONObject(text).optJSONArray("js") ?: return listOf()
        val filters = ArrayList<StkFilter>()
        for (i in 0 until array.length()) {
            // Entries that are not objects are skipped.
            val item = array.optJSONObject(i) ?: continue
            filters.add(StkFilter(item.optString("id"), item.optString("title")))
        }
        return filters
    }

    /** get_ordered_list of a series: its seasons. */
    fun parseVodSeasons(text: String): VodSeasons {
        val js = js(text)
        val data = js.optJSONArray("data") ?: JSONArray()
        val seasons = ArrayList<StkVodSeason>()
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)
            val id = item.optString("id")
            // season_number is used when it is 0 or more. Otherwise the number after the last
            // colon of id is used, or else the 1-based position: id "45:3" gives 3, and id "abc"
            // at index 0 gives 1. An id with no colon, such as "45", is parsed whole and gives 45.
            val number = optInt(item, "season_number", -1).let {
                if (it >= 0) it else id.substringAfterLast(':').toIntOrNull() ?: (i + 1)
            }
            // Without video_id, the part of id before its first colon is used: "45:3" gives "45",
            // and an id with no colon is used whole.
            val videoId = item.optString("video_id").ifEmpty { id.substringBefore(':') }
            seasons.add(StkVodSeason(id, item.optString("name"), number, videoId, item.optString("added")))
        }
        return VodSeasons(optInt(js, "total_items", 0), optInt(js, "max_page_items", 0), seasons)
    }

    /** tv_archive/create_link: the catch-up link without its player prefix. */
    fun parseCatchupUrl(text: String): CatchupUrl {
        // A missing js object gives a null url instead of an exception.
        val js = JSONObject(text).optJSONObject("js") ?: return CatchupUrl(null)
        val cmd = js.optString("cmd")
        // An empty cmd also gives null; otherwise stripCmd removes the player prefix.
        return CatchupUrl(if (cmd.isEmpty()) null else stripCmd(cmd))
    }

    /** get_ordered_list of vod or series contents. */
    fun parseVodContents(serverId: Int, vodType: Int, category: String?, json: String, streamUrl: String): VodContents {
        val js = js(json)
        val data = js.optJSONArray("data") ?: JSONArray()
        val contents = ArrayList<VodContentEntity>()
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)
            val vodId = item.optString("id")
            // A poster path starting with "/" is joined to streamUrl after that url's trailing
            // slashes are dropped, so a base ending in "/" and "/a.jpg" join with a single slash;
            // other values are kept as they are.
            val poster = str(item, "screenshot_uri")?.let {
                if (it.startsWith("/")) streamUrl.trimEnd('/') + it else it
            }
            // The series array is stored as its JSON text, null when absent.
            val series = item.optJSONArray("series")?.toString()
            // The page position comes first. The key joins server, vod type and id: server 1, type
            // 2 and id "77" give "1_2_77". category_id falls back to the caller's category, and
            // is_series falls back to vodType.
            contents.add(
                VodContentEntity(
                    i,
                    "${serverId}_${vodType}_$vodId",
                    serverId,
                    vodType,
                    vodId,
                    item.optString("name"),
                    str(item, "category_id") ?: category,
                    poster,
                    str(item, "genres_str"),
                    str(item, "director"),
                    str(item, "actors"),
                    str(item, "description"),
                    optInt(item, "time", 0),
                    optInt(item, "censored", 0),
                    str(item, "year"),
                    str(item, "rating_imdb"),
                    str(item, "added"),
                    str(item, "o_name"),
                    str(item, "fname"),
                    optInt(item, "is_series", vodType),
                    series,
                    optInt(item, "status", 0),
                    str(item, "kinopoisk_id"),
                    str(item, "age"),
                    str(item, "autocomplete_provider"),
                    optInt(item, "fav", 0),
                    str(item, "cmd"),
                    optInt(item, "has_files", 0),
                    null,
                    null,
                    null,
                    null
                )
            )
        }
        return VodContents(optInt(js, "total_items", 0), optInt(js, "max_page_items", 0), contents)
    }

    /** get_ordered_list of a season: its episodes, and the selected item. */
    fun parseVodEpisodes(json: String): VodEpisodes {
        val js = js(json)
        val data = js.optJSONArray("data") ?: JSONArray()
        val episodes = ArrayList<StkVodEpisode>()
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)
            val id = item.optString("id")
            val name = item.optString("name")
            val added = item.optString("added")
            val numbers = item.optJSONArray("series")
            // An item with a non-empty series array that is not flagged is_episode is a season. It
            // expands to one episode per listed number, each reusing the item's id and name in the
            // fourth and fifth fields: series [1,2,3] gives episodes 1, 2 and 3.
            if (numbers != null && numbers.length() > 0 && !item.optBoolean("is_episode", false)) {
                // A season item lists its episodes by number.
                for (n in 0 until numbers.length()) {
                    // A value that is not a number reads as 0.
                    val number = numbers.optInt(n)
                    episodes.add(StkVodEpisode(id, name, number, id, name, added))
                }
            } else {
                // Without series_number, the 1-based position in the page is used.
                val number = optInt(item, "series_number", i + 1)
                // Without season_id, the part of id before its last colon is used: "45:3:7" gives
                // "45:3", and an id without a colon is used whole.
                val seasonId = item.optString("season_id").ifEmpty { id.substringBeforeLast(':') }
                episodes.add(StkVodEpisode(id, name, number, seasonId, item.optString("o_name"), added))
            }
        }
        return VodEpisodes(
            optInt(js, "total_items", 0),
            optInt(js, "max_page_items", 0),
            optInt(js, "selected_item", 0),
            episodes
        )
    }

    /** The files of a movie or episode, one per quality or language. */
    fun parseVodQualities(videoId: Int, json: String): VodQualities {
        val js = js(json)
        val data = js.optJSONArray("data") ?: JSONArray()
        val qualities = ArrayList<StkVodQuality>()
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)
            // censored and is_file become true only for 1. video_id falls back to the caller's
            // videoId as text, and quality falls back to QUALITY_UNSET.
            qualities.add(
                StkVodQuality(
                    item.optString("id"),
                    item.optString("name"),
                    optInt(item, "censored", 0) == 1,
                    item.optString("video_id").ifEmpty { videoId.toString() },
                    item.optString("series_id"),
                    item.optString("file_type"),
                    item.optString("url"),
                    item.optString("languages"),
                    item.optString("accessed"),
                    item.optString("status"),
                    item.optString("date_add"),
                    item.optString("date_modify"),
                    optInt(item, "is_file", 0) == 1,
                    item.optString("cmd"),
                    optInt(item, "quality", StkVodQuality.QUALITY_UNSET)
                )
            )
        }
        return VodQualities(optInt(js, "total_items", 0), optInt(js, "max_page_items", 0), qualities)
    }

    /**
     * itv/get_all_channels: stores the channels of the server, each under its group (a genre not
     * among the groups goes to group 0), placed after the firstPosition adult channels stored
     * before them. Returns the channels stored.
     */
    fun parseLiveTvChannels(
        json: String,
        configId: Int,
        categoryUpdates: List<LiveGroupUpdateEntity>,
        params: AccountConfig,
        firstPosition: Int
    ): Int {
        val data = js(json).optJSONArray("data") ?: return 0
        // Groups are looked up by groupId; when two share one, the later in categoryUpdates wins.
        val groups = HashMap<Int, LiveGroupUpdateEntity>()
        for (group in categoryUpdates) groups[group.groupId] = group
        val dao = MolProvider.ProviderAccessor.getLiveDb().channelStatusDao()
        var updates = ArrayList<LiveChannelUpdateEntity>()
        var count = 0
        for (i in 0 until data.length()) {
            val channel = data.getJSONObject(i)
            // Rows without a whole-number id are skipped before count grows, so stored positions
            // stay contiguous.
            val streamId = channel.optString("id").toLongOrNull() ?: continue
            // A missing or non-integer tv_genre_id, or one not among the groups, files the channel
            // under group 0.
            var groupId = channel.optString("tv_genre_id").toIntOrNull() ?: 0
            if (!groups.containsKey(groupId)) groupId = 0
            // A channel is adult when it is censored or its group is adult; group 0 adds nothing
            // unless categoryUpdates holds a group 0.
            val adult = if (optInt(channel, "censored", 0) == 1 || (groups[groupId]?.adult ?: 0) == 1) 1 else 0
            var logo = channel.optString("logo")
            // A logo for which containsPipeOrBackslash returns true is stored empty.
            if (logo.isNotEmpty() && ContentFilter.SafeTextChecker.containsPipeOrBackslash(logo)) logo = ""
            // Positions continue from firstPosition, so with 5 earlier channels the first one here
            // gets 5. The key joins server, 0, group and stream id.
            updates.add(
                LiveChannelUpdateEntity(
                    firstPosition + count, "${configId}_0_${groupId}_$streamId", configId, 0, streamId,
                    optInt(channel, "number", 0), channel.optString("name"), logo,
                    channel.optString("cmd"), channel.optString("xmltv_id"), groupId,
                    optInt(channel, "tv_archive", 0), 0, channel.optString("use_http_tmp_link"), adult
                )
            )
            count++
            if (updates.size >= 1000) {
                // Rows are written in batches of 1000: 2500 channels give inserts of 1000 and 1000
                // here, and the last 500 after the loop.
                dao.insertChannelUpdates(updates)
                updates = ArrayList()
            }
        }
        // Writes the last partial batch; nothing is written when the count is zero or a multiple
        // of 1000.
        if (updates.isNotEmpty()) dao.insertChannelUpdates(updates)
        MClog.d(TAG, "parseLiveTvChannels server:$configId, count:$count")
        // Counts the channels built, not the rows the DAO reports as changed.
        return count
    }

    /** The "js" object of an answer. */
    private fun js(text: String): JSONObject = JSONObject(text).getJSONObject("js")

    /** A cmd without its player prefix ("ffmpeg ", "auto "). */
    private fun stripCmd(cmd: String): String {
        // "ffmpeg X" gives "X". When the text before the first space contains "://", when there is
        // no space, or when the cmd starts with a space, the cmd is only trimmed.
        val space = cmd.indexOf(' ')
        return if (space > 0 && !cmd.substring(0, space).contains("://")) cmd.substring(space + 1).trim() else cmd.trim()
    }

    /** A string field, null when missing, JSON null or empty. */
    private fun str(obj: JSONObject, name: String): String? {
        // isNull is true both for a missing name and for JSON null.
        if (obj.isNull(name)) return null
        val value = obj.optString(name)
        // An empty string also reads as null, so callers cannot tell it from a missing field.
        return value.ifEmpty { null }
    }

    /** Portals send numbers as numbers or as strings. */
    private fun optInt(obj: JSONObject, name: String, fallback: Int): Int {
        // opt gives null only for a missing name; JSON null reaches the else branch as "null" and
        // falls back.
        val value = obj.opt(name) ?: return fallback
        // Fractions are truncated, so 4.7 gives 4; true gives 1, and " 12 " gives 12; unreadable
        // text gives fallback.
        return when (value) {
            is Number -> value.toInt()
            is Boolean -> if (value) 1 else 0
            else -> value.toString().trim().toIntOrNull() ?: fallback
        }
    }

    private fun optLong(obj: JSONObject, name: String, fallback: Long): Long {
        // Unlike optInt, this has no Boolean case, so true falls back.
        val value = obj.opt(name) ?: return fallback
        return when (value) {
            is Number -> value.toLong()
            else -> value.toString().trim().toLongOrNull() ?: fallback
        }
    }
}
