package app.server.provider

import android.util.Xml
import app.channel.db.LiveChannelEntity
import app.net.error.CodeMessageError
import app.net.error.ErrorResult
import app.net.error.ExceptionError
import app.net.error.NetworkError
import app.net.error.StkApi
import epg3.EpgEntity
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

/**
 * Time formats of the portals' EPG data and the clean-up of programme lists.
 */
object EpgUtils {
    private const val UTC_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private const val XTC_CATCHUP_PATTERN = "yyyy-MM-dd:HH-mm"

    private fun utcFormat(pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * "yyyy-MM-dd HH:mm:ss" read as UTC, in milliseconds; 0 when the text does not parse.
     */
    fun parseUtcTime(text: String?): Long {
        if (text.isNullOrEmpty()) return 0L
        return try {
            utcFormat(UTC_PATTERN).parse(text)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    fun formatUtcMillis(timeMs: Long): String = utcFormat(UTC_PATTERN).format(timeMs)

    /**
     * Milliseconds as the start time of an Xtream codes timeshift URL, "yyyy-MM-dd:HH-mm" in UTC.
     */
    fun formatXtcCatchupMillis(timeMs: Long): String = utcFormat(XTC_CATCHUP_PATTERN).format(timeMs)

    /**
     * Orders the programmes by start time and drops the ones that cannot be shown on a time line:
     * those that end before they start, and those that start before the previous kept programme
     * ends (the earlier one stays).
     */
    fun filterEpgEntities(entities: List<EpgEntity>): List<EpgEntity> {
        val result = ArrayList<EpgEntity>(entities.size)
        var lastEnd = Long.MIN_VALUE
        for (entity in entities.sortedBy { it.startTimeMs }) {
            if (entity.endTimeMs <= entity.startTimeMs) continue
            if (entity.startTimeMs < lastEnd) continue
            result.add(entity)
            lastEnd = entity.endTimeMs
        }
        return result
    }

    /**
     * The same clean-up for the short (simple) EPG lists.
     */
    fun filterSimpleEpgEntities(entities: List<epg3.EpgSimpleEntity>): List<epg3.EpgSimpleEntity> {
        val result = ArrayList<epg3.EpgSimpleEntity>(entities.size)
        var lastEnd = Long.MIN_VALUE
        for (entity in entities.sortedBy { it.startTimeMs }) {
            if (entity.endTimeMs <= entity.startTimeMs) continue
            if (entity.startTimeMs < lastEnd) continue
            result.add(entity)
            lastEnd = entity.endTimeMs
        }
        return result
    }

    private const val TAG = "EpgUtils"
    private const val XMLTV_PATTERN = "yyyyMMddHHmmss Z"
    private const val BATCH_SIZE = 1000
    private const val DAY_MS = 86400000L

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * An XMLTV time ("20240101120000 +0100") in milliseconds; 0 when it does not parse. A time
     * without its zone is read as UTC.
     */
    fun parseXmltvTime(text: String?): Long {
        if (text.isNullOrEmpty()) return 0L
        val value = text.trim()
        return try {
            if (value.length > 14) {
                SimpleDateFormat(XMLTV_PATTERN, Locale.US).parse(value)?.time ?: 0L
            } else {
                utcFormat("yyyyMMddHHmmss").parse(value)?.time ?: 0L
            }
        } catch (e: ParseException) {
            0L
        }
    }

    /**
     * Reads the XMLTV file at [url] (downloaded when it is an http(s) URL; anything else is a local
     * file path, as for the playlist itself) and stores the programmes of the server's channels in the
     * EPG table. A programme is stored once, keyed by the server and its channel attribute (the
     * channels' xmltv id), and belongs to every channel of the server with that xmltv id;
     * programmes of other channels are skipped. A gzip file is read as well. A programme that has
     * ended on a channel with an archive is marked for catch-up, as the short EPG marks it.
     */
    suspend fun loadAllEpgFromXml(serverId: Int, serverType: ServerType, url: String): ErrorResult =
        withContext(Dispatchers.IO) {
            MClog.r(TAG, "loadAllEpgFromXml start serverId:$serverId, url:$url")
            try {
                val streamsByXmltvId = HashMap<String, ArrayList<LiveChannelEntity>>()
                for (channel in MolProvider.getLiveDb().channelDao().getChannels(serverId)) {
                    val xmltvId = channel.xmltvId
                    if (xmltvId.isNullOrEmpty()) continue
                    streamsByXmltvId.getOrPut(xmltvId) { ArrayList() }.add(channel)
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    val count = storeXmltv(serverId, serverType, openMaybeGzip(File(url).inputStream()), streamsByXmltvId)
                    MClog.r(TAG, "loadAllEpgFromXml end serverId:$serverId, programmes:$count")
                    return@withContext ErrorResult(null)
                }
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.code != 200) {
                        MClog.e(TAG, "loadAllEpgFromXml fail - httpCode:${response.code}")
                        return@withContext ErrorResult(CodeMessageError(response.code, url))
                    }
                    val body = response.body
                        ?: return@withContext ErrorResult(NetworkError("loadAllEpgFromXml - empty response"))
                    val count = storeXmltv(serverId, serverType, openMaybeGzip(body.byteStream()), streamsByXmltvId)
                    MClog.r(TAG, "loadAllEpgFromXml end serverId:$serverId, programmes:$count")
                }
                ErrorResult(null)
            } catch (e: Exception) {
                MClog.e(TAG, "loadAllEpgFromXml exception - $e")
                ErrorResult(ExceptionError("loadAllEpgFromXml exception", e))
            }
        }

    /**
     * Requests the portal's EPG of all channels (itv get_epg_info) and stores it; the answer lists
     * the programmes under each channel id, which is the channel's stream id.
     */
    suspend fun loadAllEpgFromJson(serverId: Int, url: String, headers: Map<String, String>): ErrorResult {
        val result = StkApi.requestApi(url, headers)
        result.error?.let { return ErrorResult(it) }
        val text = result.message
        if (text.isNullOrEmpty()) return ErrorResult(NetworkError("loadAllEpgFromJson - empty response"))
        return withContext(Dispatchers.IO) {
            try {
                val js = JSONObject(text).optJSONObject("js")
                    ?: return@withContext ErrorResult(NetworkError("loadAllEpgFromJson - no js"))
                val data = js.optJSONObject("data") ?: JSONObject()
                val providerType = ServerType.STK.getValue()
                val dao = MolProvider.getEpgDb().epgDao()
                var batch = ArrayList<EpgEntity>()
                var count = 0
                for (channelKey in data.keys()) {
                    val streamId = channelKey.toLongOrNull() ?: continue
                    val events = data.optJSONArray(channelKey) ?: JSONArray()
                    for (i in 0 until events.length()) {
                        val event = events.optJSONObject(i) ?: continue
                        val start = event.optLong("start_timestamp", 0) * 1000
                        val end = event.optLong("stop_timestamp", 0) * 1000
                        if (end <= start) continue
                        batch.add(
                            EpgEntity(
                                "${serverId}_${streamId}_${start}_$end", serverId, streamId,
                                event.optString("id"), event.optString("ch_id", channelKey),
                                event.optString("name"), event.optString("descr"), start, end,
                                event.optInt("mark_archive", 0), event.optString("time"), providerType,
                                start - start % DAY_MS
                            )
                        )
                        count++
                        if (batch.size >= BATCH_SIZE) {
                            dao.insertAll(batch)
                            batch = ArrayList()
                        }
                    }
                }
                if (batch.isNotEmpty()) dao.insertAll(batch)
                MClog.r(TAG, "loadAllEpgFromJson serverId:$serverId, programmes:$count")
                ErrorResult(null)
            } catch (e: Exception) {
                MClog.e(TAG, "loadAllEpgFromJson exception - $e")
                ErrorResult(ExceptionError("loadAllEpgFromJson exception", e))
            }
        }
    }

    private fun openMaybeGzip(stream: InputStream): InputStream {
        val buffered = BufferedInputStream(stream)
        buffered.mark(2)
        val b1 = buffered.read()
        val b2 = buffered.read()
        buffered.reset()
        // 0x1f 0x8b starts every gzip stream.
        return if (b1 == 0x1f && b2 == 0x8b) GZIPInputStream(buffered) else buffered
    }

    private fun storeXmltv(
        serverId: Int,
        serverType: ServerType,
        stream: InputStream,
        streamsByXmltvId: Map<String, List<LiveChannelEntity>>
    ): Int {
        val dao = MolProvider.getEpgDb().epgDao()
        val providerType = serverType.getValue()
        var batch = ArrayList<EpgEntity>()
        var count = 0
        stream.use {
            val parser = Xml.newPullParser()
            parser.setInput(it, null)
            var channelId: String? = null
            var start = 0L
            var end = 0L
            var title = ""
            var desc = ""
            var tag: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "programme") {
                            channelId = parser.getAttributeValue(null, "channel")
                            start = parseXmltvTime(parser.getAttributeValue(null, "start"))
                            end = parseXmltvTime(parser.getAttributeValue(null, "stop"))
                            title = ""
                            desc = ""
                        }
                    }
                    XmlPullParser.TEXT -> {
                        if (channelId != null) {
                            when (tag) {
                                "title" -> title += parser.text
                                "desc" -> desc += parser.text
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "programme") {
                            val streams = channelId?.let { id -> streamsByXmltvId[id] }
                            if (streams != null && end > start) {
                                batch.add(
                                    EpgEntity(
                                        "${serverId}_${channelId}_${start}_$end", serverId, streams[0].streamId, "",
                                        channelId!!, title.trim(), desc.trim(), start, end,
                                        if (streams[0].archive == 1 && System.currentTimeMillis() > end) 1 else 0,
                                        formatXtcCatchupMillis(start), providerType, start - start % DAY_MS
                                    )
                                )
                                count++
                                if (batch.size >= BATCH_SIZE) {
                                    dao.insertAll(batch)
                                    batch = ArrayList()
                                }
                            }
                            channelId = null
                        }
                        tag = null
                    }
                }
                event = parser.next()
            }
        }
        if (batch.isNotEmpty()) dao.insertAll(batch)
        return count
    }
}
