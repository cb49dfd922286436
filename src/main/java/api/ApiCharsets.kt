/*
 * Runs Xtream codes requests and turns each outcome into a result object whose error is null on
 * success. live, groups and contents run on the IO dispatcher and turn any exception into an
 * ExceptionError, while detailMovie and detailSeries run on the caller's thread and let exceptions
 * through. contents reads the adult group ids that groups stored, so contents are marked adult
 * only for categories of that server and type already present in groups_update. Each staged row
 * gets a key of server id, vod type and id joined by underscores, and a number giving its position
 * among the rows stored.
 */
package api

import app.channel.groups.LiveGroupUpdateEntity
import app.favorite.dao.VodContentUpdateEntity
import app.net.error.CodeMessageError
import app.net.error.CountResult
import app.net.error.DetailResult
import app.net.error.ExceptionError
import app.net.error.LoginInfoResult
import app.net.error.NetworkError
import app.net.error.XtcService
import app.vod.filter.ContentFilter
import app.vod.filter.XtcParser
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import account.AccountConfig
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.model.xtc.XVodGroup
import tv.solvinia.molprovider.util.MClog

/**
 * The Xtream codes requests of a server update and of the VOD detail screens. The update requests
 * fetch a list from player_api.php and stage it for the server in the update tables
 * (channels_update, groups_update, contents_update); the result carries the stored count.
 * vod type 0 is movies, 1 series.
 */
object ApiCharsets {
    private const val TAG = "XtcApi"
    /**
     * Contents are inserted in lists of this many rows, so at most this many entities wait in
     * memory at once; 2,500 items give inserts of 1,000, 1,000 and then 500.
     */
    private const val BATCH_SIZE = 1000

    /**
     * Built on first use and used by live only; a connect or a read pause longer than 120 seconds
     * fails the call, which live reports as an ExceptionError.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Null credentials are passed on as empty strings; XtcRequest does the request.
     */
    suspend fun login(url: String, userId: String?, password: String?, userAgent: String): LoginInfoResult =
        XtcRequest.login(url, userId.orEmpty(), password.orEmpty(), userAgent)

    /**
     * Streams get_live_streams of the server into channels_update. Channels of a category that is
     * not in [channelGroups] go to group 0.
     */
    suspend fun live(
        serverEntity: ServerEntity,
        userId: String?,
        password: String?,
        channelGroups: HashMap<Int, LiveGroupUpdateEntity>
    ): LiveChannelResult = withContext(Dispatchers.IO) {
        var base = serverEntity.url
        // With the slash added, a server url given with or without a trailing slash yields the
        // same request path.
        if (!base.endsWith("/")) base += "/"
        // Credentials are form-encoded, null ones as empty strings, so characters such as & or =
        // in a password stay inside their query value.
        val url = base + "player_api.php?username=" + encode(userId) + "&password=" + encode(password) +
                "&action=get_live_streams"
        try {
            val request = Request.Builder().url(url).header("User-Agent", serverEntity.apiUserAgent).build()
            // use closes the response, and with it the body stream, on every exit from the block,
            // the early returns included.
            client.newCall(request).execute().use { response ->
                if (response.code != 200) {
                    MClog.e(TAG, "live fail - httpCode:${response.code}")
                    return@withContext LiveChannelResult(CodeMessageError(response.code, "get_live_streams"), null)
                }
                val body = response.body
                    ?: return@withContext LiveChannelResult(NetworkError("get_live_streams - empty response"), null)
                // The body goes to the parser as a UTF-8 reader rather than as a string; the
                // parser gets channelGroups to place each channel and returns the tv and radio
                // counts.
                val counts = XtcParser.parseLiveChannels(
                    serverEntity.id, InputStreamReader(body.byteStream(), Charsets.UTF_8), channelGroups
                )
                MClog.r(TAG, "live serverId:${serverEntity.id}, tv:${counts.tv}, radio:${counts.radio}")
                LiveChannelResult(null, counts)
            }
        } catch (e: Exception) {
            // Network, parse and database failures all end here as an ExceptionError with null
            // counts.
            MClog.e(TAG, "live exception - $e")
            LiveChannelResult(ExceptionError("get_live_streams exception", e), null)
        }
    }

    suspend fun vodGroups(serverId: Int, userId: String?, password: String?, api: XtcService): CountResult =
        groups(serverId, 0, userId, password, api)

    suspend fun seriesGroups(serverId: Int, userId: String?, password: String?, api: XtcService): CountResult =
        groups(serverId, 1, userId, password, api)

    /**
     * Stages the movie or series categories in groups_update. A group whose name has an adult
     * keyword is marked adult.
     */
    private suspend fun groups(
        serverId: Int,
        vodType: Int,
        userId: String?,
        password: String?,
        api: XtcService
    ): CountResult = withContext(Dispatchers.IO) {
        try {
            // vodType 0 asks for movie categories; any other value asks for series categories.
            val call = if (vodType == 0) api.getVodCategories(userId.orEmpty(), password.orEmpty())
            else api.getSeriesCategories(userId.orEmpty(), password.orEmpty())
            val response = call.execute()
            // isSuccessful accepts any 2xx code, unlike the exact 200 test in live.
            if (!response.isSuccessful) {
                return@withContext CountResult(CodeMessageError(response.code(), "vod categories type:$vodType"), 0)
            }
            val groups: List<XVodGroup> = response.body()
                ?: return@withContext CountResult(NetworkError("vod categories - empty response"), 0)
            // Rows go through raw SQL on the writable database inside one transaction, so an
            // exception part way leaves none of this call's rows in groups_update.
            val db = MolProvider.getVodDb().openHelper.writableDatabase
            var count = 0
            db.beginTransaction()
            try {
                for (group in groups) {
                    val groupId = group.category_id
                    val name = group.category_name
                    // Categories lacking an id or a name are skipped without taking a number, so
                    // numbers stay a dense 0-based position among the stored rows.
                    if (groupId.isNullOrEmpty() || name.isNullOrEmpty()) continue
                    // A case-insensitive substring test: a name containing any keyword in any case
                    // gets is_adult 1.
                    val adult = if (ContentFilter.ADULT_KEYWORDS.any { name.contains(it, ignoreCase = true) }) 1 else 0
                    // The key joins server, type and group id, so server 3, series, group 12 gives
                    // 3_1_12; count rises for every statement run, whether it added or replaced a
                    // row.
                    db.execSQL(
                        "INSERT OR REPLACE INTO `groups_update` (`number`,`key`,`server_id`,`vod_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)",
                        arrayOf<Any>(count, "${serverId}_${vodType}_$groupId", serverId, vodType, groupId, name, adult)
                    )
                    count++
                }
                // Without this call, endTransaction rolls back every insert made since
                // beginTransaction.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            MClog.r(TAG, "groups serverId:$serverId, type:$vodType, count:$count")
            CountResult(null, count)
        } catch (e: Exception) {
            MClog.e(TAG, "groups exception - $e")
            CountResult(ExceptionError("vod categories exception", e), 0)
        }
    }

    /**
     * Streams get_vod_streams ([isSeries] false) or get_series into contents_update, in batches.
     * A content of an adult group is marked adult.
     */
    suspend fun contents(
        api: XtcService,
        serverId: Int,
        userId: String?,
        password: String?,
        isSeries: Boolean
    ): CountResult = withContext(Dispatchers.IO) {
        // vodType goes into every key and selects which stored adult groups apply.
        val vodType = if (isSeries) 1 else 0
        try {
            val call = if (isSeries) api.getSeries(userId.orEmpty(), password.orEmpty())
            else api.getVodStreams(userId.orEmpty(), password.orEmpty())
            val response = call.execute()
            if (!response.isSuccessful) {
                return@withContext CountResult(CodeMessageError(response.code(), "vod contents type:$vodType"), 0)
            }
            val body = response.body()
                ?: return@withContext CountResult(NetworkError("vod contents - empty response"), 0)
            // Read once before streaming starts; only groups already in groups_update for this
            // server and type count, so contents of any other category are stored with adult 0.
            val adultGroups = adultGroupIds(serverId, vodType)
            val dao = MolProvider.getVodDb().contentUpdateDao()
            var batch = ArrayList<VodContentUpdateEntity>()
            var count = 0
            // The reader walks the top-level array one element at a time, parsing each into a
            // tree, so only one item and the current batch are held.
            JsonReader(InputStreamReader(body.byteStream(), Charsets.UTF_8)).use { reader ->
                reader.beginArray()
                while (reader.hasNext()) {
                    val item = JsonParser.parseReader(reader)
                    // parseReader has already consumed a non-object element, so skipping it leaves
                    // the reader at the next element.
                    if (!item.isJsonObject) continue
                    // Items without an id or a name give null and are skipped without taking a
                    // number, keeping numbers dense from 0.
                    val entity = toContent(item.asJsonObject, count, serverId, vodType, adultGroups) ?: continue
                    batch.add(entity)
                    count++
                    if (batch.size >= BATCH_SIZE) {
                        // A full batch is written and replaced by a fresh list rather than
                        // cleared.
                        dao.insertUpdates(batch)
                        batch = ArrayList()
                    }
                }
                // endArray checks that the array closes; a truncated body throws here and the call
                // returns an ExceptionError, while batches already inserted stay in
                // contents_update.
                reader.endArray()
            }
            // Writes the remainder: 2,300 items leave 300 here after two full batches; an empty
            // array inserts nothing and the result count is 0.
            if (batch.isNotEmpty()) dao.insertUpdates(batch)
            MClog.r(TAG, "contents serverId:$serverId, type:$vodType, count:$count")
            CountResult(null, count)
        } catch (e: Exception) {
            MClog.e(TAG, "contents exception - $e")
            CountResult(ExceptionError("vod contents exception", e), 0)
        }
    }

    /**
     * get_vod_info of one movie.
     */
    fun detailMovie(api: XtcService, account: AccountConfig, streamId: String?): DetailResult {
        // Runs synchronously on the calling thread; errors thrown by execute are not caught here
        // and reach the caller.
        val response = api.getVodInfo(account.userId, account.password, streamId.orEmpty()).execute()
        if (!response.isSuccessful) {
            return DetailResult(CodeMessageError(response.code(), "get_vod_info"), null)
        }
        val body = response.body() ?: return DetailResult(NetworkError("get_vod_info - empty response"), null)
        // The parser reads the body stream; a null from it is reported as no detail.
        val detail = XtcParser.parseVodDetail(body.byteStream())
            ?: return DetailResult(NetworkError("get_vod_info - no detail"), null)
        return DetailResult(null, detail)
    }

    /**
     * get_series_info of one series: its info and its seasons, each with its episodes.
     */
    fun detailSeries(api: XtcService, account: AccountConfig, streamId: String?): DetailResult {
        val response = api.getSeriesInfo(account.userId, account.password, streamId.orEmpty()).execute()
        if (!response.isSuccessful) {
            return DetailResult(CodeMessageError(response.code(), "get_series_info"), null)
        }
        // The whole body is read into one string here, unlike the streamed lists; a null or empty
        // body counts as an empty response.
        val text = response.body()?.string()
        if (text.isNullOrEmpty()) {
            return DetailResult(NetworkError("get_series_info - empty response"), null)
        }
        // Malformed JSON makes parseString throw, and that exception reaches the caller.
        val root = JsonParser.parseString(text)
        if (!root.isJsonObject) {
            return DetailResult(NetworkError("get_series_info - no detail"), null)
        }
        val json = root.asJsonObject
        // A missing or non-object info falls back to a default Info, so the detail is built all
        // the same.
        val info = json.get("info")?.takeIf { it.isJsonObject }
            ?.let { Gson().fromJson(it, XtcDetail.XtcTvDetail.Info::class.java) }
            ?: XtcDetail.XtcTvDetail.Info()
        // Episodes are grouped by each one's own season field, in the order their seasons first
        // appear.
        val episodesBySeason = LinkedHashMap<Int, ArrayList<XtcVodEpisodeInfo>>()
        val episodes = json.get("episodes")
        // episodes is an object keyed by season number, or an array of arrays on some servers.
        val episodeLists: List<JsonElement> = when {
            episodes == null -> emptyList()
            // For the object form the keys are ignored; each episode's season still comes from its
            // season field.
            episodes.isJsonObject -> episodes.asJsonObject.entrySet().map { it.value }
            episodes.isJsonArray -> episodes.asJsonArray.toList()
            else -> emptyList()
        }
        for (list in episodeLists) {
            // Entries that are not arrays, and array items that are not objects, are skipped.
            if (!list.isJsonArray) continue
            for (e in list.asJsonArray) {
                if (!e.isJsonObject) continue
                val episode = toEpisode(e.asJsonObject)
                // An episode whose season is missing or not numeric goes under season 0.
                episodesBySeason.getOrPut(episode.season) { ArrayList() }.add(episode)
            }
        }
        val seasons = ArrayList<XtcVodSeasonInfo>()
        // A missing or non-array seasons value counts as an empty array, leaving the seasons to be
        // built from the episodes alone.
        val seasonArray = json.get("seasons")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        for (s in seasonArray) {
            if (!s.isJsonObject) continue
            val o = s.asJsonObject
            // A missing or non-numeric season_number becomes 0, and id falls back to that number
            // as text.
            val number = int(o, "season_number")
            // A listed season with no episodes gets a null episode list, since episodesBySeason
            // has no entry for it.
            seasons.add(
                XtcVodSeasonInfo(
                    str(o, "id") ?: number.toString(),
                    str(o, "name") ?: "",
                    str(o, "air_date") ?: "",
                    number,
                    str(o, "cover") ?: "",
                    str(o, "cover_big") ?: "",
                    episodesBySeason[number]
                )
            )
        }
        // Seasons that have episodes but no entry of their own in the seasons array.
        for ((number, list) in episodesBySeason) {
            // Episodes of seasons 1 and 2 with only season 1 listed add a season with id and
            // number 2 and empty name, date and covers.
            if (seasons.none { it.seasonNumber == number }) {
                seasons.add(XtcVodSeasonInfo(number.toString(), "", "", number, "", "", list))
            }
        }
        // Sorting last puts seasons made from episodes in place; sortBy is stable, so seasons
        // sharing a number keep their relative order.
        seasons.sortBy { it.seasonNumber }
        return DetailResult(null, XtcDetail.XtcTvDetail(info, seasons))
    }

    /**
     * Reads the top-level episode fields and its nested info object; a missing info acts as an
     * empty object, so those fields default to an empty string or 0.
     */
    private fun toEpisode(o: JsonObject): XtcVodEpisodeInfo {
        val info = o.get("info")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        return XtcVodEpisodeInfo(
            str(o, "id") ?: "",
            str(o, "title") ?: "",
            int(o, "episode_num"),
            str(o, "container_extension") ?: "",
            str(info, "movie_image") ?: "",
            str(info, "plot") ?: "",
            str(info, "rating") ?: "",
            str(info, "name") ?: "",
            int(info, "duration_secs"),
            int(o, "season")
        )
    }

    private fun toContent(
        o: JsonObject,
        number: Int,
        serverId: Int,
        vodType: Int,
        adultGroups: Set<String>
    ): VodContentUpdateEntity? {
        // Series are keyed by series_id and movies by stream_id; an item lacking that id or a name
        // yields null.
        val vodId = (if (vodType == 1) str(o, "series_id") else str(o, "stream_id")) ?: return null
        val name = str(o, "name") ?: return null
        val groupId = str(o, "category_id")
        // A content without category_id is stored with adult 0.
        val adult = if (groupId != null && groupId in adultGroups) 1 else 0
        // backdrop_path is kept only as the JSON text of an array; any other form becomes null.
        val backdrop = o.get("backdrop_path")?.takeIf { it.isJsonArray }?.toString()
        // Series take cover, releaseDate and last_modified with type series; movies take
        // stream_icon, year, added, stream_type and container_extension.
        return if (vodType == 1) {
            VodContentUpdateEntity(
                number, "${serverId}_${vodType}_$vodId", serverId, vodType, vodId, name, groupId,
                str(o, "cover"), str(o, "genre"), str(o, "director"), str(o, "cast"), str(o, "plot"),
                0, adult, str(o, "releaseDate"), str(o, "rating"), str(o, "last_modified"),
                str(o, "tmdb"), "series", null, backdrop, str(o, "youtube_trailer")
            )
        } else {
            VodContentUpdateEntity(
                number, "${serverId}_${vodType}_$vodId", serverId, vodType, vodId, name, groupId,
                str(o, "stream_icon"), null, null, null, null,
                0, adult, str(o, "year"), str(o, "rating"), str(o, "added"),
                str(o, "tmdb"), str(o, "stream_type"), str(o, "container_extension"), backdrop, null
            )
        }
    }

    /**
     * Collects the group ids that groups marked adult for one server and type; use closes the
     * cursor.
     */
    private fun adultGroupIds(serverId: Int, vodType: Int): Set<String> {
        val ids = HashSet<String>()
        val cursor = MolProvider.getVodDb().openHelper.readableDatabase.query(
            "SELECT `group_id` FROM `groups_update` WHERE `server_id` = ? AND `vod_type` = ? AND `is_adult` = 1",
            arrayOf<Any>(serverId, vodType)
        )
        cursor.use { while (it.moveToNext()) ids.add(it.getString(0)) }
        return ids
    }

    /**
     * A missing or JSON null field gives null, a primitive its text (the number 12 gives 12 as a
     * string), and an object or array its JSON text.
     */
    private fun str(o: JsonObject, key: String): String? {
        val e = o.get(key) ?: return null
        if (e.isJsonNull) return null
        return if (e.isJsonPrimitive) e.asString else e.toString()
    }

    /**
     * Numbers sent as numbers or as numeric strings both parse; a missing field or a value like
     * 1.5 gives 0.
     */
    private fun int(o: JsonObject, key: String): Int = str(o, key)?.toIntOrNull() ?: 0

    /**
     * Null becomes an empty string; form encoding turns a space into + and & into %26.
     */
    private fun encode(value: String?): String = URLEncoder.encode(value.orEmpty(), "UTF-8")
}
