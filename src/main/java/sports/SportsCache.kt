/*
 * Keeps shared sports data for the whole process: a custom cache read from a versioned local file
 * or downloaded, a default cache fetched from the sports server, and YouTube channel ids read from
 * a bundled asset. loadSportsDefaultCache drives the usual path. It first gets the custom cache,
 * then refreshServerCache fetches and parses the server data, reports the outcome through status
 * and the registered listeners, and rebuilds the channel map. Every listener callback passes
 * through one internal broadcaster that forwards it to the shared list. Date helpers and a routine
 * that refills the favourites tables from backup JSON sit alongside.
 */
package sports

import android.annotation.SuppressLint
import android.content.res.AssetManager
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.net.ProtocolException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.download.OkHttpDownloader
import org.json.JSONArray
import org.json.JSONObject
import app.backup.RestoreDbMgr
import app.net.error.CodeMessageError
import app.net.error.ExceptionError
import app.net.error.NetworkError
import app.net.error.StkMessageResult
import football.CompetitionTeamCache
import football.SportsListenerHub
import sportsfav.FavoriteCompetitionEntity
import sports.favorite.TeamSportsTeamFavEntity
import sports.individual.SportsListeners
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Every member lives in the companion object, so all callers share one cache, one status and one
 * listener list.
 */
class SportsCache {
    companion object {
        /**
         * Used in this file only by insertSportsData.
         */
        val favDatabase = MolProvider.sportsFavDb
        /**
         * Read by refreshServerCache after status and listeners are already updated. If it was
         * never assigned, that read throws and the channel map is not rebuilt.
         */
        lateinit var assetManager: AssetManager

        /**
         * The SupervisorJob keeps one failed child coroutine from cancelling the others launched
         * in this scope.
         */
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        val listenerHub = SportsListenerHub()

        // 1: 초기, 2: 로딩 중, 3: 실패, 4: 로드 완료
        var status = 1
        /**
         * Epoch milliseconds of the last refresh that parsed a default cache. A failed refresh
         * leaves the old value in place.
         */
        var lastRefreshTime: Long = 0L

        val sportsListeners = SportsListeners()

        /** The team and individual sports request hubs under the names the view model uses. */
        val teamRepository: SportsListenerHub get() = listenerHub
        /**
         * All three names return the same listenerHub instance, and the three below return the
         * same sportsListeners instance.
         */
        val head2HeadFetcher: SportsListenerHub get() = listenerHub
        val rankingManager: SportsListenerHub get() = listenerHub
        val individualRepository: SportsListeners get() = sportsListeners
        val individualSports: SportsListeners get() = sportsListeners
        val rankingsManager: SportsListeners get() = sportsListeners

        /**
         * Replaced on every refresh whose download succeeds, and set to null when that body fails
         * to parse. A failed download keeps the previous value.
         */
        var cacheData: SportsDefaultCache? = null
        /**
         * Set only by loadSportsDefaultCache and only to a non-null value, so an earlier cache
         * survives a failed load.
         */
        var cacheState: SportsCustomCache? = null

        /**
         * Iteration works on a snapshot, so a listener may add or remove listeners inside a
         * callback without a ConcurrentModificationException.
         */
        private val listeners = CopyOnWriteArrayList<SportsListener>()

        /** The load listeners, as the view model and the sports screen name them. */
        val cacheListeners: CopyOnWriteArrayList<SportsListener> get() = listeners
        /**
         * This is the same list that cacheListeners returns.
         */
        val defaultCacheListeners: CopyOnWriteArrayList<SportsListener> get() = listeners

        /** The load status (see status) under the name the sports screen logs. */
        val state: Int get() = status

        /**
         * Each callback runs synchronously on the thread of the load method, in registration
         * order. If one listener throws, the rest are skipped and the exception reaches the load
         * method.
         */
        private val broadcastListener = object : SportsListener {
            override fun onSuccess(sportsCache: SportsDefaultCache) {
                listeners.forEach { it.onSuccess(sportsCache) }
            }

            override fun onError() {
                listeners.forEach { it.onError() }
            }

            override fun onRetry() {
                listeners.forEach { it.onRetry() }
            }

            override fun onLoading() {
                listeners.forEach { it.onLoading() }
            }
        }

        /**
         * Returns the custom cache from a local file when its version is high enough; otherwise it
         * downloads the cache. verCode is the larger of SportsInfo.cacheVersion and the floor
         * 25032418. The local file is the first name in <root>/sports ending in
         * sports_custom.json, and its version is the text before the first "-". For example, a
         * file named 30000000-sports_custom.json is read whenever verCode is at most 30000000. A
         * prefix containing a non-digit counts as version 0.
         */
        suspend fun loadCustomCache(): SportsCustomCache? {
            val verCode = when {
                SportsInfo.cacheVersion >= 25032418 -> SportsInfo.cacheVersion
                else -> 25032418
            }
            val folder = File(MolProvider.accessor.getFilesRootPath() + "/sports")
            MClog.r("SportsProvider", "loadSportsCustomCache version: $verCode")

            // 파일 존재 확인
            val cacheFile: File? = try {
                // listFiles gives null for a missing folder, which yields null here. Its order is
                // unspecified, so when several files match, which one is used is not fixed.
                folder.listFiles()?.firstOrNull { it.name.endsWith("sports_custom.json", false) }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e("SportsProvider", "loadSportsCustomCache exception: " + e.localizedMessage)
                null
            }

            if (cacheFile?.exists() == true) {
                val fileName = cacheFile.name

                // 파일에서 버전 코드 읽기 시도
                val splitCode = fileName.split("-")[0]
                val oldVersion = if (TextUtils.isDigitsOnly(splitCode)) splitCode.toInt() else 0
                MClog.r("SportsProvider", "loadSportsCustomCache ver1: $verCode, ver2: $oldVersion")
                // An older file is neither read nor deleted here; it is removed only after a
                // successful download.
                if (verCode <= oldVersion) {
                    try {
                        // Only opening the reader moves to the IO dispatcher. The read and the
                        // parse after it run on the calling coroutine's dispatcher.
                        val reader = withContext(Dispatchers.IO) {
                            FileReader(cacheFile)
                        }
                        // The parser answers null for a file it can't read.
                        SportsCustomCache.parser.parse(reader.use { it.readText() })?.let { return it }
                        MClog.e("SportsProvider", "loadSportsCustomCache file parse failed - old file delete")
                        // The unreadable file is deleted so the next call does not try it again,
                        // and control falls through to the download.
                        cacheFile.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        MClog.e("SportsProvider", "loadSportsCustomCache file load exception: " + e.localizedMessage + " - old file delete")
                        cacheFile.delete()
                    }
                }
            }

            // Every path that reaches the download waits one second first, whether no usable file
            // existed or a bad one was just deleted.
            delay(1000L)
            // 서버에서 커스텀 캐시 다운로드 (최대 3회)
            val retryLimit = 3
            // There are three attempts with no wait between them. On success the file found
            // earlier is removed and the new one saved under verCode. Null is returned only when
            // all three attempts fail.
            repeat(retryLimit) { retry ->
                MClog.r("SportsProvider", "requestServerCustomCache start")
                // The URL comes from SportsInfo.baseUrl only when cacheVersion reaches the floor
                // and baseUrl is non-empty. Otherwise it comes from the system property or its
                // default.
                val customCacheUrl = when {
                    (SportsInfo.cacheVersion >= 25032418 && SportsInfo.baseUrl.isNotEmpty()) -> SportsInfo.baseUrl
                    else -> System.getProperty("mol3.sports.custom.url", "https://cdn.example/manage/25032418-sports_custom.json")!!
                }

                val result = requestServerCustomCache(customCacheUrl)
                val jsonString = result.message
                if (result.error == null && !jsonString.isNullOrEmpty()) {
                    MClog.r("SportsCustomCache", "getFilePath verCode: $verCode")
                    // The old file goes first: it may have the same name as the new one.
                    cacheFile?.delete()
                    // The file is saved as <verCode>-sports_custom.json, so later calls read it
                    // until verCode rises. The parse result is returned as is: a body the parser
                    // rejects ends the loop with null and stays on disk, to be deleted by the next
                    // call's failed parse.
                    File(MolProvider.accessor.getFilesRootPath() + "/sports/" + "${verCode}-sports_custom.json")
                        .writeText(jsonString)
                    return SportsCustomCache.parser.parse(jsonString)
                }
                MClog.r("SportsProvider", "loadSportsCustomCache retry: $retry")
            }
            return null
        }

        /**
         * Request failures do not escape as exceptions; every outcome is a StkMessageResult. A
         * null error means message holds the body. A non-200 status gives CodeMessageError with
         * that code, an empty body gives NetworkError, and a thrown exception gives
         * ExceptionError. Each failure is also sent to SportsApi.reportCustomCache. If the
         * downloader's constructor throws, the report shows isSuccess false and httpCode -1.
         */
        private suspend fun requestServerCustomCache(url: String): StkMessageResult {
            var reader: BufferedReader? = null
            var isSuccess = false
            var httpCode = -1
            return try {
                val httpConnector = OkHttpDownloader(
                    url,
                    30000L,
                    30000L,
                )
                isSuccess = httpConnector.connected
                httpCode = httpConnector.responseCode

                if (isSuccess && httpCode == 200) {
                    reader = BufferedReader(InputStreamReader(httpConnector.inputStream))
                    val stringBuffer = StringBuffer()
                    var inputLine: String?
                    while (reader.readLine().also { inputLine = it } != null) {
                        stringBuffer.append(inputLine)
                    }
                    val json = stringBuffer.toString()
                    if (json.isEmpty()) {
                        MClog.r("SportsProvider", "requestServerCustomCache error - json empty")
                        val sBuffer = StringBuffer()
                        sBuffer.append("requestServerCustomCache error")
                        sBuffer.append("\nrequestUrl: $url")
                        sBuffer.append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                        sBuffer.append("\nrequestServerCustomCache error - json empty")
                        SportsApi.reportCustomCache(sBuffer.toString())
                        StkMessageResult("", NetworkError("requestServerCustomCache"))
                    } else {
                        MClog.d("SportsProvider", "requestServerCustomCache url: $url")
                        MClog.d("SportsProvider", "requestServerCustomCache json: $json")
                        MClog.r("SportsProvider", "requestServerCustomCache end")
                        StkMessageResult(json, null)
                    }
                } else {
                    MClog.r("SportsProvider", "requestServerCustomCache error - httpCode:$httpCode")
                    val sBuffer = StringBuffer()
                    sBuffer.append("requestServerCustomCache error")
                    sBuffer.append("\nrequestUrl: $url")
                    sBuffer.append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                    SportsApi.reportCustomCache(sBuffer.toString())
                    StkMessageResult("", CodeMessageError(httpCode, ""))
                }
            } catch (e: ProtocolException) {
                e.printStackTrace()
                val sBuffer = StringBuffer()
                sBuffer.append("requestServerCustomCache ProtocolException error")
                sBuffer.append("\nrequestUrl: $url")
                sBuffer.append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                sBuffer.append("\nexception: $e")
                SportsApi.reportCustomCache(sBuffer.toString())
                MClog.e("SportsProvider", "requestServerCustomCache error: " + e.localizedMessage)
                StkMessageResult("", ExceptionError("", e))
            } catch (e: Exception) {
                e.printStackTrace()
                val sBuffer = StringBuffer()
                sBuffer.append("requestServerCustomCache error")
                sBuffer.append("\nrequestUrl: $url")
                sBuffer.append("\nisSuccess: $isSuccess, httpCode: $httpCode")
                sBuffer.append("\nexception: $e")
                SportsApi.reportCustomCache(sBuffer.toString())
                MClog.e("SportsProvider", "requestServerCustomCache error: " + e.localizedMessage)
                StkMessageResult("", ExceptionError("", e))
            } finally {
                // The reader exists only on the 200 path, so the other paths have nothing to
                // close.
                reader?.close()
            }
        }

        /**
         * Loads the custom cache (cacheState) first, then the default cache from the server. When
         * the custom cache can't be had, listeners hear onError and the server is not asked.
         */
        suspend fun loadSportsDefaultCache() {
            val customCache = loadCustomCache()
            if (customCache == null) {
                // Status goes straight to 3 without passing through 2, so listeners get onError
                // with no onLoading before it.
                status = 3
                broadcastListener.onError()
                return
            }
            cacheState = customCache
            // This is awaited, so loadSportsDefaultCache returns only after the whole refresh,
            // channel parsing included.
            refreshServerCache()
        }

        /**
         * Reports onLoading, then fetches the server cache keyed by the hash stored in
         * sports_cache.json. It then reports either onRetry or onSuccess. Last, it rebuilds the
         * YouTube channel map from the asset whatever the server outcome.
         */
        @SuppressLint("SuspiciousIndentation")
        suspend fun refreshServerCache() {
            MClog.r("SportsProvider", "refreshSportsServerCacheData start now: " + Date())
            // Status stays 2 while the refresh runs and ends at 3 or 4 unless something throws.
            status = 2
            broadcastListener.onLoading()

            val parentPath = MolProvider.accessor.getFilesRootPath() + "/sports" + "/sports_cache.json"
            val sportsCacheFile = File(parentPath)

            val sportsJsonData = StringBuffer()

            // The hash stays "0" when the file is missing, has no "hash" key, or is not valid
            // JSON. lastUpdated is only logged.
            var cacheHash = "0"
            var lastUpdated = ""
            if (sportsCacheFile.exists()) {
                sportsCacheFile.forEachLine { sportsJsonData.append(it) }

                try {
                    val json = JSONObject(sportsJsonData.toString())
                    cacheHash = if (json.has("hash")) json.getString("hash") else "0"
                    lastUpdated = if (json.has("last_updated")) json.getString("last_updated") else ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            MClog.d("SportsProvider", "refreshSportsServerCacheData p: $cacheHash, l: $lastUpdated")

            // 실패 시 최대 3회 재시도
            var serverJson = ""
            // retry counts retries after the first request, so up to four requests go out back to
            // back. Failures at retry 0, 1 and 2 each raise it by one, and a failure at retry 3
            // sets status 3.
            var retry = 0
            while (true) {
                val serverRes = requestSportsServerCache(cacheHash)
                val message = serverRes.message
                if (serverRes.error == null && !message.isNullOrEmpty()) {
                    serverJson = message
                    break
                }
                serverRes.error?.apply {
                    MClog.e("SportsProvider", "refreshSportsServerCacheData error: $this")
                } ?: run {
                    MClog.e("SportsProvider", "refreshSportsServerCacheData error: json empty")
                }
                if (retry < 3) {
                    retry++
                    continue
                }
                status = 3
                break
            }

            // Within this call, status 3 here comes from the loop giving up, since it was set to 2
            // above.
            if (status == 3) {
                broadcastListener.onRetry()
            } else {
                // A body that downloads but does not parse still ends with onRetry and status 3,
                // and it clears cacheData to null.
                cacheData = SportsDefaultCache.parseSportsServerCache(serverJson)

                if (cacheData == null) {
                    status = 3
                    broadcastListener.onRetry()
                } else {
                    lastRefreshTime = System.currentTimeMillis()
                    status = 4
                    broadcastListener.onSuccess(cacheData!!)
                }
            }

            val manager = assetManager
            // If the asset cannot be read, this yields an empty string. parseYoutubeChannels then
            // fails to parse it and every sport ends up with empty maps.
            val youtubeJsonData = run {
                var reader: BufferedReader? = null
                try {
                    val stream = manager.open("youtube_sport_game_day.json")
                    val strBuffer = StringBuffer()
                    reader = BufferedReader(InputStreamReader(stream))
                    var inputLine: String?
                    while (reader.readLine().also { inputLine = it } != null) {
                        strBuffer.append(inputLine)
                    }
                    MClog.r("SportsProvider", "loadLocalData sports local data is done")
                    strBuffer.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                } finally {
                    reader?.close()
                }
            }

            parseYoutubeChannels(youtubeJsonData)
            MClog.r("SportsProvider", "refreshSportsServerCacheData end")
        }

        /**
         * Builds the URL from baseUrl, the relay path or the default path, and the hash. For
         * example, relayPath "/relay" and hash "ab12" give baseUrl + "/relay/ab12". On success
         * message holds the body. On failure message is null, the error carries the status code or
         * exception, and SportsApi.reportServerError is called. The caller loops over this for
         * retries.
         */
        private suspend fun requestSportsServerCache(cacheHash: String): StkMessageResult {
            val stringBuffer = StringBuffer()
            val requestUrl =
                SportsApi.baseUrl +
                    (if (SportsApi.relayPath.isNotEmpty()) SportsApi.relayPath else "/api/v1/sports/") +
                    "/" + cacheHash
            MClog.d("SportsApi", "requestSportsServerCacheData requestUrl: $requestUrl")

            var httpCode = -1
            var isSuccess = false
            return try {
                val customHeaders =
                    hashMapOf(
                        "User-Agent" to SportsApi.userAgent,
                    )
                val httpConnector =
                    OkHttpDownloader(
                        requestUrl,
                        120000L,
                        120000L,
                        customHeaders,
                    )
                httpCode = httpConnector.responseCode
                isSuccess = httpConnector.connected

                if (isSuccess && httpCode == 200) {
                    val reader = BufferedReader(InputStreamReader(httpConnector.inputStream))
                    // use closes the reader even when a read throws, and the catch below then
                    // reports the failure.
                    reader.use {
                        var inputLine: String?
                        while (reader.readLine().also { inputLine = it } != null) {
                            stringBuffer.append(inputLine)
                        }
                    }
                    StkMessageResult(stringBuffer.toString(), null)
                } else {
                    val sBuffer = "Server Cache Error" +
                            "\nrequestUrl: $requestUrl" +
                            "\nisSuccess: $isSuccess, httpCode: $httpCode"
                    SportsApi.reportServerError(sBuffer)
                    StkMessageResult(null, CodeMessageError(httpCode, requestUrl))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val sBuffer = "Server Cache Error" +
                        "\nrequestUrl: $requestUrl" +
                        "\nisSuccess: $isSuccess, httpCode: $httpCode" +
                        "\nexception: $e"
                SportsApi.reportServerError(sBuffer)
                val msg = "requestSportsServerCacheData fail exception: ${e}"
                Log.e("SportsApi", msg)
                StkMessageResult(null, ExceptionError("requestSportsServerCacheData fail exception: ${e.localizedMessage}", e))
            }
        }

        /**
         * Builds one map per sport key from the asset's JSON array. An entry with a
         * team_short_name goes to teamMap; one without goes to competitionMap, both keyed by
         * comp_team_id. For example,
         * {"sports":"Soccer","comp_team_id":"17","team_short_name":"ABC","youtube_channel_id":"X"}
         * sets teamMap["17"] = "X" under "football". A repeated id keeps the last entry's channel.
         */
        @SuppressLint("UseKtx")
        private fun parseYoutubeChannels(json: String) {
            val channelInfoMap = hashMapOf<String, CompetitionTeamCache.CompetitionTeamMap>()
            // TODO : 현재 등록된 스포츠타입 수동으로 넣어야한다
            listOf("football", "baseball", "american_football", "ice_hockey", "basketball", "australian_football", "cricket", "motorsports", "golf", "tennis").forEach {
                channelInfoMap[it] = CompetitionTeamCache.CompetitionTeamMap(compMap = hashMapOf(), teamMap = hashMapOf())
            }

            try {
                val jsonArray = JSONArray(json)
                for (i in 0 until jsonArray.length()) {
                    val jsonObj = jsonArray.getJSONObject(i)
                    val sportsType = JsonUtils.getString(jsonObj, "sports")
                    val compTeamId = JsonUtils.getString(jsonObj, "comp_team_id")
                    if (sportsType.isNotEmpty() && compTeamId.isNotEmpty()) {
                        val shortName = JsonUtils.getString(jsonObj, "team_short_name")
                        val youtubeChannelId = JsonUtils.getString(jsonObj, "youtube_channel_id")
                        // An unrecognised sport name maps to "", which has no entry, so that item
                        // is skipped silently. Only items with an empty sport or id are logged.
                        val typeKey = when (sportsType) {
                            "Soccer" -> "football"
                            "Baseball" -> "baseball"
                            "American Football" -> "american_football"
                            "Ice Hockey" -> "ice_hockey"
                            "Basketball" -> "basketball"
                            "Australian Football" -> "australian_football"
                            "Cricket" -> "cricket"
                            "MotorSports" -> "motorsports"
                            "Golf" -> "golf"
                            "Tennis" -> "tennis"
                            else -> ""
                        }
                        channelInfoMap[typeKey]?.let {
                            if (shortName.isNotEmpty()) {
                                it.teamMap[compTeamId] = youtubeChannelId
                            } else {
                                it.competitionMap[compTeamId] = youtubeChannelId
                            }
                        }

                    } else {
                        MClog.e("SportsProvider", "parseYoutubeInfoChannelInfo comp_id empty")
                    }
                }
            } catch (e: Exception) {
                // Items read before a malformed entry stay in the map, and the partial map is
                // still published below.
                e.printStackTrace()
            }

            // The map is built locally and assigned once, replacing the previous one whole.
            CompetitionTeamCache.cache = channelInfoMap
        }

        /**
         * Returns epoch milliseconds for midnight UTC of a yyyy-MM-dd day, or 0 if parsing fails.
         * 0 is also a real instant, so a caller cannot tell the two apart. A new formatter is made
         * on each call, so no formatter is shared between threads. Parsing stops once the pattern
         * is satisfied, so yyyy-MM-dd HH:mm:ss text yields that day's midnight. The formatter is
         * lenient by default, so a month of 13 rolls into the next year.
         */
        @SuppressLint("SimpleDateFormat")
        fun parseDate(utcTimeText: String): Long {
            var time = 0L
            try {
                val sf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                sf.timeZone = TimeZone.getTimeZone("UTC") // UTC 01:00 = KST 10:00
                sf.parse(utcTimeText)?.also {
                    time = it.time
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return time
        }

        /**
         * Trims surrounding whitespace, then parses a full UTC date and time; the same 0 and
         * leniency rules apply. Text with only a date fails to parse and gives 0.
         */
        @SuppressLint("SimpleDateFormat")
        fun parseDateTime(utcTimeText: String): Long {
            var time = 0L
            val utcTm = utcTimeText.trim()
            try {
                val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                sf.timeZone = TimeZone.getTimeZone("UTC") // UTC 01:00 = KST 10:00
                sf.parse(utcTm.toString())?.also {
                    time = it.time
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return time
        }

        /**
         * Refills the competition, team and alarm favourites in that order, from the arrays under
         * "competitions", "teams" and "alarms". Each table is cleared before its array is read. If
         * reading or parsing throws, that table stays empty, the exception reaches the caller, and
         * the tables after it keep their old rows.
         */
        fun insertSportsData(
            restoreDbMgr: RestoreDbMgr,
            dataSports: JsonObject,
        ) {
            favDatabase.competitionDao().clear()
            val competitionArray: JsonArray = dataSports.getAsJsonArray("competitions")
            val competitionEntities: List<FavoriteCompetitionEntity> =
                restoreDbMgr.parseList(competitionArray, FavoriteCompetitionEntity::class.java)
            favDatabase.competitionDao().insertAll(competitionEntities)

            favDatabase.teamDao().clear()
            val teamSportsArray: JsonArray = dataSports.getAsJsonArray("teams")
            val teamSportsEntities: List<TeamSportsTeamFavEntity> =
                restoreDbMgr.parseList(teamSportsArray, TeamSportsTeamFavEntity::class.java)
            favDatabase.teamDao().insertAll(teamSportsEntities)

            favDatabase.alarmDao().clear()
            val alarmSportsArray: JsonArray = dataSports.getAsJsonArray("alarms")
            val alarmSportsEntities: List<SportsAlarmEntity> =
                restoreDbMgr.parseList(alarmSportsArray, SportsAlarmEntity::class.java)
            favDatabase.alarmDao().insertAll(alarmSportsEntities)
        }
    }
}
