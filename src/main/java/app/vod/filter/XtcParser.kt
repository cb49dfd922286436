/*
 * Turns server JSON into EPG entities, VOD detail models and live channel and group rows, and
 * writes the channel and group rows to the app database. parseVodDetail reads a whole stream and
 * hands its "info" and "movie_data" objects to parseVodDetailInfo and parseVodDetailMovieData.
 * buildLiveGroupMap stores the groups and returns a map keyed by group id, so it has to run before
 * parseLiveChannels. parseLiveChannels uses that map to send channels with an unknown category to
 * category 0. The object keeps no state between calls; every result comes from its arguments and
 * the database.
 */
package app.vod.filter

import android.text.TextUtils
import android.util.Base64
import app.channel.db.LiveChannelEntity
import app.channel.db.LiveChannelUpdateEntity
import app.channel.groups.LiveGroupUpdateEntity
import app.net.error.LiveChannelParseResult
import app.server.provider.EpgUtils
import app.text.ApiCharsets
import com.google.gson.JsonParseException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import epg3.EpgEntity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.vod.XVodDetailInfo
import tv.solvinia.molprovider.module.model.vod.XVodDetailVideo
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.xtc.XLiveGroup
import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio
import tv.solvinia.molprovider.module.model.xtc.XVodDetailMovieData
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

object XtcParser {
    /**
     * Throws on a missing "epg_listings" array, so the caller gets either every usable listing or
     * nothing. Listings without an id or title are dropped, and the rest keep their input order.
     * Each kept listing has its Base64 title and description decoded and its second-based
     * timestamps turned into milliseconds.
     */
    @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
    fun parseEpgListings(
        serverId: Int,
        channel: LiveChannelEntity,
        json: String,
        epgType: Int
    ): ArrayList<EpgEntity> {
        MClog.d("XtcParser", "epgJson4ShortNSimple json:$json")

        // getJSONArray throws JSONException when the key is absent or not an array, and that
        // exception leaves the method.
        val listings = JSONObject(json).getJSONArray("epg_listings")
        val entities = ArrayList<EpgEntity>()
        for (i in 0 until listings.length()) {
            val listing = listings.getJSONObject(i)
            val channelId = channel.streamId
            val eventId = JsonUtils.getString(listing, "id")
            val rawTitle = JsonUtils.getString(listing, "title")
            val start = JsonUtils.getString(listing, "start")
            val rawDescription = JsonUtils.getString(listing, "description")
            val channelStr = JsonUtils.getString(listing, "channel_id")
            // The server gives seconds, so both stops are scaled to milliseconds, for example 3600
            // becomes 3600000.
            val startTimestamp = JsonUtils.getLong(listing, "start_timestamp") * 1000
            val endTimestamp = JsonUtils.getLong(listing, "stop_timestamp") * 1000
            val hasArchive =
                if (listing.has("has_archive")) JsonUtils.getInt(listing, "has_archive") else 0

            // Only listings with both an event id and a title reach the decoding below.
            if (eventId.isNullOrEmpty() || rawTitle.isNullOrEmpty()) {
                continue
            }

            // Base64.decode throws IllegalArgumentException on malformed input, which aborts the
            // whole call rather than skipping one listing.
            val title =
                if (rawTitle.isNullOrEmpty()) "" else String(
                    Base64.decode(
                        rawTitle,
                        Base64.DEFAULT
                    ), ApiCharsets.charset
                )
            val description =
                if (rawDescription.isNullOrEmpty()) "" else String(
                    Base64.decode(
                        rawDescription,
                        Base64.DEFAULT
                    ), ApiCharsets.charset
                )
            // The "start" text is parsed as UTC and formatted again by EpgUtils; both formats are
            // defined there.
            val startDateTime = EpgUtils.formatXtcCatchupMillis(EpgUtils.parseUtcTime(start))
            // A listing is marked replayable (1) only when the channel itself has archive == 1 and
            // the programme has already ended by the device clock.
            val timeshift = if (channel.archive == 1 && System.currentTimeMillis() > endTimestamp) 1 else 0

            MClog.d(
                "XtcParser",
                "epgJson id:$eventId, title:$title, channelId:$channelStr,hasArchive:$timeshift, startDateTime:$startDateTime, startTimestamp:$startTimestamp, endTimestamp:$endTimestamp"
            )

            // The key is built from server, channel, start and end, so two listings with identical
            // times on the same channel produce the same id.
            val id = "${serverId}_${channelId}_${startTimestamp}_$endTimestamp"
            // The last argument floors the start to a multiple of 86400000 ms, for example
            // 90000000 - 90000000 % 86400000 = 86400000.
            entities.add(
                EpgEntity(
                    id, serverId, channelId, eventId, channelStr,
                    title, description, startTimestamp, endTimestamp, timeshift, startDateTime, epgType,
                    // start of the UTC day
                    startTimestamp - startTimestamp % 86400000L
                )
            )
        }

        return entities
    }

    /**
     * Failures inside the "video" or "audio" blocks are caught and logged, which leaves that part
     * null instead of losing the whole detail. A tmdb_id given as either a String or an Int is
     * accepted, and any other value falls back to 0.
     */
    @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
    fun parseVodDetailInfo(json: JSONObject): XVodDetailInfo {
        var video: XVodDetailVideo? = null
        var audio: XVodDetailAudio? = null
        // A single string becomes a one-element array and a JSON array becomes one entry per
        // element. Any other type, or a missing key, gives null.
        val movieImageArray: Array<out String?>? = when (val any = JsonUtils.getObject(json, "backdrop_path")) {
                is String -> arrayOf(any.toString())
                is JSONArray -> {
                    val strings = ArrayList<String?>()
                    // The array is read again by key from json; this is the same value that the
                    // when matched on.
                    val jsonArray = json.getJSONArray("backdrop_path")
                    for (i in 0 until jsonArray.length()) {
                        strings.add(jsonArray.getString(i))
                    }
                    strings.toTypedArray<String?>()
                }
                else -> null
            }
            if (json.has("video")) {
                try {
                    // If JsonUtils.getJsonObject yields null, the !! throws NullPointerException,
                    // and the catch below turns that into a logged, null video.
                    val videoJson = JsonUtils.getJsonObject(json, "video")!!
                    video = XVodDetailVideo(
                        JsonUtils.getInt(videoJson, "index"),
                        JsonUtils.getString(videoJson, "codec_name"),
                        JsonUtils.getString(videoJson, "codec_long_name"),
                        JsonUtils.getString(videoJson, "profile"),
                        JsonUtils.getString(videoJson, "codec_type"),
                        JsonUtils.getString(videoJson, "codec_time_base"),
                        JsonUtils.getString(videoJson, "codec_tag_string"),
                        JsonUtils.getString(videoJson, "codec_tag"),
                        JsonUtils.getInt(videoJson, "width"),
                        JsonUtils.getInt(videoJson, "height"),
                        JsonUtils.getInt(videoJson, "coded_width"),
                        JsonUtils.getInt(videoJson, "coded_height"),
                        JsonUtils.getInt(videoJson, "has_b_frames"),
                        JsonUtils.getString(videoJson, "sample_aspect_ratio"),
                        JsonUtils.getString(videoJson, "display_aspect_ratio"),
                        JsonUtils.getString(videoJson, "pix_fmt"),
                        JsonUtils.getInt(videoJson, "level"),
                        JsonUtils.getString(videoJson, "color_range"),
                        JsonUtils.getString(videoJson, "color_space"),
                        JsonUtils.getString(videoJson, "chroma_location"),
                        JsonUtils.getString(videoJson, "field_order"),
                        JsonUtils.getInt(videoJson, "refs"),
                        JsonUtils.getString(videoJson, "is_avc"),
                        JsonUtils.getString(videoJson, "nal_length_size"),
                        JsonUtils.getString(videoJson, "r_frame_rate"),
                        JsonUtils.getString(videoJson, "avg_frame_rate"),
                        JsonUtils.getString(videoJson, "time_base"),
                        JsonUtils.getInt(videoJson, "start_pts"),
                        JsonUtils.getString(videoJson, "start_time"),
                        JsonUtils.getInt(videoJson, "duration_ts"),
                        JsonUtils.getString(videoJson, "duration"),
                        JsonUtils.getString(videoJson, "bits_per_raw_sample")
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    MClog.e("XtcParser", "getVodDetailInfo video exception:" + e)
                }
            }
            // This try also wraps the has check, so any failure while building audio leaves audio
            // null.
            try {
                if (json.has("audio")) {
                    val audioJson = JsonUtils.getJsonObject(json, "audio")!!
                    audio = XVodDetailAudio(
                        JsonUtils.getInt(audioJson, "index"),
                        JsonUtils.getString(audioJson, "codec_name"),
                        JsonUtils.getString(audioJson, "codec_long_name"),
                        JsonUtils.getString(audioJson, "profile"),
                        JsonUtils.getString(audioJson, "codec_type"),
                        JsonUtils.getString(audioJson, "codec_time_base"),
                        JsonUtils.getString(audioJson, "codec_tag_string"),
                        JsonUtils.getString(audioJson, "codec_tag"),
                        JsonUtils.getString(audioJson, "sample_fmt"),
                        JsonUtils.getString(audioJson, "sample_rate"),
                        JsonUtils.getInt(audioJson, "channels"),
                        JsonUtils.getString(audioJson, "channel_layout"),
                        JsonUtils.getInt(audioJson, "bits_per_sample"),
                        JsonUtils.getString(audioJson, "dmix_mode"),
                        JsonUtils.getString(audioJson, "ltrt_cmixlev"),
                        JsonUtils.getString(audioJson, "ltrt_surmixlev"),
                        JsonUtils.getString(audioJson, "loro_cmixlev"),
                        JsonUtils.getString(audioJson, "loro_surmixlev"),
                        JsonUtils.getString(audioJson, "r_frame_rate"),
                        JsonUtils.getString(audioJson, "avg_frame_rate"),
                        JsonUtils.getString(audioJson, "time_base"),
                        JsonUtils.getInt(audioJson, "start_pts"),
                        JsonUtils.getString(audioJson, "start_time"),
                        JsonUtils.getInt(audioJson, "duration_ts"),
                        JsonUtils.getString(audioJson, "duration"),
                        JsonUtils.getString(audioJson, "bit_rate"),
                        JsonUtils.getString(audioJson, "bits_per_raw_sample"),
                        JsonUtils.getString(audioJson, "nb_frames")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e("XtcParser", "getVodDetailInfo audio exception:" + e)
            }
            MClog.d("XtcParser", "getVodDetailInfo video: " + video)
            MClog.d("XtcParser", "getVodDetailInfo audio: " + audio)

        var tmdbId = 0
        val idObj = JsonUtils.getObject(json, "tmdb_id")
        try {
            // A String goes through toInt, so a non-numeric text such as "abc" throws
            // NumberFormatException. Any other value is cast to Int, so a Long, a Double or null
            // fails the cast. Every such failure is caught, and tmdbId stays 0, which is passed on
            // as "0".
            tmdbId = if (idObj is String) idObj.toInt() else idObj as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The arguments are positional; the literal 0 and null fill slots that this JSON does not
        // supply.
        return XVodDetailInfo(
            tmdbId.toString(),
            JsonUtils.getString(json, "name"),
            JsonUtils.getString(json, "o_name"),
            JsonUtils.getString(json, "cover_big"),
            JsonUtils.getString(json, "movie_image"),
            JsonUtils.getString(json, "releasedate"),
            JsonUtils.getString(json, "youtube_trailer"),
            JsonUtils.getString(json, "director"),
            JsonUtils.getString(json, "actors"),
            JsonUtils.getString(json, "cast"),
            JsonUtils.getString(json, "description"),
            JsonUtils.getString(json, "plot"),
            JsonUtils.getString(json, "age"),
            JsonUtils.getString(json, "country"),
            JsonUtils.getString(json, "genre"),
            movieImageArray,
            JsonUtils.getInt(json, "duration_secs"),
            JsonUtils.getString(json, "duration"),
            0,
            JsonUtils.getString(json, "rating"),
            null,
            video,
            audio
        )
    }

    /**
     * stream_id is normalised to a string whether the server sends it as an Int or a String, and
     * any other runtime type gives "". json.get throws JSONException when the key is missing, and
     * that exception propagates to the caller.
     */
    @Throws(JsonParseException::class, JSONException::class, NullPointerException::class)
    fun parseVodDetailMovieData(json: JSONObject): XVodDetailMovieData {
        val streamId = when (json.get("stream_id")) {
                is Int -> json.getInt("stream_id").toString()
                is String -> json.getString("stream_id")
                else -> ""
            }
        return XVodDetailMovieData(
            streamId,
            JsonUtils.getString(json, "name"),
            JsonUtils.getString(json, "add"),
            JsonUtils.getString(json, "category_id"),
            JsonUtils.getString(json, "container_extension"),
            JsonUtils.getString(json, "custom_sid"),
            JsonUtils.getString(json, "direct_source")
        )
    }

    /**
     * Streams the top-level array with Gson's JsonReader, so the full channel list is never held
     * in memory at once. Each object becomes a LiveChannelUpdateEntity, and these are written
     * through the channel status DAO in batches of 1000. Any exception ends parsing: rows already
     * flushed stay in the database, the pending batch is discarded, and the counts reached so far
     * are returned. groupMap is expected to come from buildLiveGroupMap.
     */
    fun parseLiveChannels(
        serverId: Int,
        reader: InputStreamReader,
        groupMap: HashMap<Int, LiveGroupUpdateEntity>
    ): LiveChannelParseResult {
        val dao = MolProvider.database().channelStatusDao()
        var tvCount = 0
        var radioCount = 0
        // This buffer is replaced with a fresh list after each flush, so no row is written twice.
        var updates = ArrayList<LiveChannelUpdateEntity>()
        var reader2: JsonReader? = null
        // A running row number across all batches, so every update row gets a distinct updateId
        // within one call.
        var insertIndex = 0
        // reset per entry: an entry without stream_id gets 0
        var streamId: Long = 0
        try {
            val jsonReader = JsonReader(reader)
            reader2 = jsonReader
            jsonReader.beginArray()
            while (jsonReader.hasNext()) {
                val categoryIds = ArrayList<Int>()
                jsonReader.beginObject()
                var categoryId = 0
                var streamType: String = ""
                var epgChannelId: String = ""
                var streamIcon: String = ""
                var name: String = ""
                var archive = 0
                var streamNo = 0
                streamId = 0
                while (jsonReader.hasNext()) {
                    val key = jsonReader.nextName()
                    // Null values are skipped, so the typed next*() calls below never meet a NULL
                    // token and each field keeps its default.
                    if (jsonReader.peek() != JsonToken.NULL) {
                        when (key) {
                            "category_id" -> {
                                // nextString also accepts numeric tokens. "12" becomes 12, "*"
                                // becomes Int.MAX_VALUE, and an empty or other non-digit text
                                // becomes 0. A digit string beyond the Int range makes toInt
                                // throw, which ends the whole parse through the outer catch.
                                val categoryIdString = jsonReader.nextString()
                                categoryId =
                                    if (categoryIdString.isNullOrEmpty() || !TextUtils.isDigitsOnly(
                                            categoryIdString
                                        )
                                    ) (if (categoryIdString == "*") Int.MAX_VALUE else 0) else categoryIdString.toInt()
                            }

                            "stream_id" -> streamId = jsonReader.nextLong()
                            "stream_type" -> streamType = jsonReader.nextString()
                            "name" -> name = jsonReader.nextString()
                            else -> when (key) {
                                "num" -> streamNo = jsonReader.nextInt()
                                else -> when (key) {
                                    "epg_channel_id" -> epgChannelId = jsonReader.nextString()
                                    "tv_archive" -> archive = jsonReader.nextInt()
                                    "stream_icon" -> streamIcon = jsonReader.nextString()
                                    else -> jsonReader.skipValue()
                                }
                            }
                        }
                    } else {
                        // Consumes the null so the next nextName call reads the following key.
                        jsonReader.skipValue()
                    }
                }
                jsonReader.endObject()
                val epgChannelId2 = epgChannelId
                // 1: radio, 0: TV
                val type =
                    if ("radio_streams" == streamType) 1 else 0

                // Radio entries are numbered by their order of appearance (1, 2, 3…) and forced
                // into category 0. TV entries keep the server's "num".
                var channelNo: Int
                if (type == 1) {
                    radioCount++
                    channelNo = radioCount
                    categoryId = 0
                } else {
                    tvCount++
                    channelNo = streamNo
                }
                if (categoryIds.isEmpty()) {
                    // For example, server 3, TV, category 12 and stream 45 give "3_0_12_45". If
                    // category 12 is not in groupMap, the category becomes 0 and the key
                    // "3_0_0_45". A "*" category stays Int.MAX_VALUE only if groupMap holds that
                    // id.
                    var channelId = String.format("%s_%s_%s_%s", serverId, type, categoryId, streamId)
                    if (type == 0 && !groupMap.containsKey(categoryId)) {
                        MClog.r(
                            "XtcParser",
                            "liveChannels change groupId: $categoryId -> NO_GROUP_ID Previous key:$channelId Channel[$name"
                        )
                        categoryId = 0
                        channelId = String.format("%s_%s_%s_%s", serverId, type, 0, streamId)
                        MClog.r(
                            "XtcParser",
                            "liveChannels change groupId: $categoryId -> NO_GROUP_ID After key:$channelId Channel[$name"
                        )
                    }
                    // The empty branch keeps the icon only when it is non-empty and the checker
                    // finds no pipe or backslash; otherwise "" is stored.
                    if (streamIcon.isNotEmpty() && !ContentFilter.SafeTextChecker.containsPipeOrBackslash(
                            streamIcon
                        )
                    ) {
                    } else {
                        MClog.r("XtcParser", "liveChannels invalid stream_icon:$streamIcon")
                        streamIcon = ""
                    }

                    // updateId is taken before the increment, so ids run 0, 1, 2… across the call.
                    val updateId = insertIndex
                    updates.add(
                        LiveChannelUpdateEntity(
                            updateId, channelId, serverId, type, streamId, channelNo,
                            name, streamIcon, "", epgChannelId2, categoryId, archive, 0,
                            "1", 0
                        )
                    )
                    insertIndex++
                } else {
                    for (categoryIdItem in categoryIds) {
                        val categoryId2 = categoryIdItem.toInt()
                        var channelId = String.format(
                            "%s_%s_%s_%s",
                            serverId,
                            type,
                            categoryId2,
                            streamId
                        )
                        MClog.d(
                            "XtcParser",
                            "liveChannels channel:$name, multi categoryId: $categoryId2"
                        )
                        var categoryId3 = categoryId2
                        if (type == 0 && !groupMap.containsKey(categoryId3)) {
                            MClog.r(
                                "XtcParser",
                                "liveChannels change groupId: $categoryId3 -> NO_GROUP_ID Previous key:$channelId Channel[$name"
                            )
                            categoryId3 = 0
                            channelId = String.format(
                                "%s_%s_%s_%s",
                                serverId,
                                type,
                                0,
                                streamId
                            )
                            MClog.r(
                                "XtcParser",
                                "liveChannels change groupId: $categoryId3 -> NO_GROUP_ID After key:$channelId Channel[$name"
                            )
                        }
                        if (streamIcon.isNotEmpty() && !ContentFilter.SafeTextChecker.containsPipeOrBackslash(
                                streamIcon
                            )
                        ) {
                        } else {
                            MClog.r("XtcParser", "liveChannels invalid stream_icon:$streamIcon")
                            streamIcon = ""
                        }

                        val updateId = insertIndex
                        updates.add(
                            LiveChannelUpdateEntity(
                                updateId, channelId, serverId, type, streamId, channelNo,
                                name, streamIcon, "", epgChannelId2, categoryId3, archive, 0,
                                "1", 0
                            )
                        )
                        insertIndex++
                    }
                }

                // Flushing at 1000 rows bounds memory on large lists; the last partial batch is
                // written after endArray.
                if (updates.size >= 1000) {
                    dao.insertChannelUpdates(updates)
                    updates = ArrayList<LiveChannelUpdateEntity>()
                }
            }
            jsonReader.endArray()
            // Only reached when the whole array parsed; otherwise the catch skips this final
            // insert.
            if (updates.size > 0) {
                dao.insertChannelUpdates(updates)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closing the JsonReader also closes the InputStreamReader passed in, so the
                // caller cannot reuse it afterwards.
                reader2?.close()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
        // The counts are of parsed entries, not of database rows.
        return LiveChannelParseResult(tvCount, radioCount)
    }

    /**
     * A null list gives an empty map and no database write. Only groups with both a non-empty
     * category_id and a non-empty category_name are mapped, with positions 1, 2, 3… that skipped
     * groups do not use up. All mapped groups are inserted in one transaction, then indexed by
     * groupId; a repeated groupId keeps the later group in the map.
     */
    fun buildLiveGroupMap(
        serverId: Int,
        groups: List<XLiveGroup>?
    ): HashMap<Int, LiveGroupUpdateEntity> {
        val groupMap = HashMap<Int, LiveGroupUpdateEntity>()
        var totalGroups = 0
        if (groups != null) {
            var groupUpdates = ArrayList<LiveGroupUpdateEntity>()
            val mapper = LiveGroupMapper(serverId)
            val groupDao = MolProvider.database().liveGroupStore()
            var position = 1
            for (group in groups) {
                if (!TextUtils.isEmpty(group.category_id) && !TextUtils.isEmpty(group.category_name)) {
                    groupUpdates.add(mapper(group, position))
                    position++
                } else {
                    // The message logs the whole list rather than the one skipped group.
                    MClog.r("XtcParser", "XLiveGroup is null: $groups")
                }
            }
            totalGroups = groupUpdates.size
            if (groupUpdates.isNotEmpty()) {
                // Running insertAll inside runInTransaction writes the group set as a single
                // transaction.
                MolProvider.database().runInTransaction { groupDao.insertAll(groupUpdates) }
            }
            for (update in groupUpdates) {
                groupMap[update.groupId] = update
            }
        }
        MClog.d("XtcParser", "liveGroups total:$totalGroups")
        return groupMap
    }

    /**
     * Parses vodDetail from inputStream
     */
    @Throws(IOException::class)
    fun parseVodDetail(inputStream: InputStream?): XtcDetail.XtcVodDetail? {
        // A null stream yields null without reading anything.
        if (inputStream == null) {
            return null
        }
        // Lines are joined without their line breaks. This does not change the parsed JSON,
        // because a raw newline can only appear between tokens.
        val builder = StringBuffer()
        var r: BufferedReader? = null
        try {
            // InputStreamReader without a charset uses the platform default, and closing r in
            // finally also closes inputStream.
            r = BufferedReader(InputStreamReader(inputStream))
            while (true) {
                val readLine = r.readLine()
                if (readLine == null) {
                    break
                }
                builder.append(readLine)
            }
            val jsonText = builder.toString()
            MClog.d("XtcParser", "vodDetail jsonText:$jsonText")

            // Both "info" and "movie_data" must be objects. A missing key, a parse error or an
            // exception from the helpers is caught and logged, and the method returns null. Only
            // an IOException from close escapes.
            val rootJson = JSONObject(jsonText)
            val infoJson = rootJson.getJSONObject("info")
            val info = parseVodDetailInfo(infoJson)
            val movieJson = rootJson.getJSONObject("movie_data")
            val movie = parseVodDetailMovieData(movieJson)
            val result = XtcDetail.XtcVodDetail(info, movie)

            return result
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e("XtcParser", "vodDetail exception - $e")
        } finally {
            r?.close()
        }

        return null
    }
}
