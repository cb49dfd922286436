package app.server2

import app.channel.groups.LiveGroupUpdateEntity
import app.download.DownloadRequest2
import app.download.OkHttpDownloader
import app.net.error.ChannelListResult
import app.net.error.CountResult
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.StkApi
import app.net.error.ZenlaNexUrlResult
import app.vod.filter.StkParser
import account.AccountConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

class StkServer : OttServerBase() {

    companion object {
        private val TAG = "StkServer"

        suspend fun requestLiveGroups(
            api: StkApi,
            providerId: Int,
            config: AccountConfig,
        ): ChannelListResult {
            MClog.r(TAG, "requestLiveGroups start")

            var retry = 0
            // At most two attempts. Each failed attempt, whether from an untyped error or an empty
            // group list, uses one and waits 100 ms before the next.
            while (retry < 2) {
                MClog.r(TAG, "requestLiveGroups retry count:$retry")

                val baseUrl = StkApi.completeUrl(
                    StkApi.buildUrl("?action=get_genres&type=itv&JsHttpRequest=1-xml", config),
                    config
                )
                val headers = api.getHeaders(baseUrl, config)
                val result = StkApi.requestApi(baseUrl, headers)

                retry++

                if (result.error != null) {
                    MClog.e(TAG, "requestLiveGroups error:${result.error}")
                    // MessageError, ProviderError and NetworkError end the loop at once. Only
                    // other error types are retried.
                    if (result.error is MessageError) return ChannelListResult(result.error, listOf())
                    else if (result.error is ProviderError) return ChannelListResult(result.error, listOf())
                    else if (result.error is NetworkError) return ChannelListResult(result.error, listOf())
                    delay(100)
                    continue
                }

                val list = result.message?.let { StkParser.parsers.parseLiveGroups(providerId, it) } ?: listOf()
                if (list.isEmpty()) {
                    MClog.e(TAG, "requestLiveGroups error - empty tv group")
                    delay(100)
                    continue
                }

                MClog.r(TAG, "requestLiveGroups end")
                return ChannelListResult(null, list)
            }

            // After both attempts fail without one of those errors, the result carries no error
            // and an empty list.
            MClog.r(TAG, "requestLiveGroups end")
            return ChannelListResult(null, listOf())
        }

        suspend fun requestLiveAdultTvChannels(
            api: StkApi,
            groups: List<LiveGroupUpdateEntity>,
            account: ServerEntity,
            config: AccountConfig
        ): CountResult {
            MClog.r(TAG, "requestLiveAdultTvChannels start")
            var result = api.liveTvAdultChannels(groups, account, config)
            if (result.error == null) return result
            MClog.e(TAG, "requestLiveAdultTvChannels error:${result.error}")

            if (result.error is MessageError) return result
            else if (result.error is ProviderError) return result

            // NetworkError is not returned early here, so it is retried, unlike in
            // requestLiveGroups. That gives at most three calls: the first one plus two retries.
            var retry = 0
            while (retry < 2) {
                MClog.r(TAG, "requestLiveAdultTvChannels retry count:$retry")

                result = api.liveTvAdultChannels(groups, account, config)
                if (result.error == null) {
                    MClog.r(TAG, "requestLiveAdultTvChannels end")
                    return result
                }
                MClog.e(TAG, "requestLiveAdultTvChannels error:${result.error}")

                if (result.error is MessageError) return result
                else if (result.error is ProviderError) return result

                retry++
                delay(100)
            }

            // Reached only when every call failed. The last failing result is returned with its
            // error.
            MClog.r(TAG, "requestLiveAdultTvChannels end")
            return result
        }

        /**
         * Returns the archive container extension, either "mpg" or "ts". Any other outcome falls
         * back to "mpg".
         */
        fun requestTvArchive(url:String):String {
            var text = ""
            var br: BufferedReader? = null
            try {
                val downloader: DownloadRequest2 = OkHttpDownloader(url, 0)
                br = BufferedReader(InputStreamReader(downloader.stream))
                while (true) {
                    val str = br.readLine() ?: break
                    MClog.r(TAG, "requestTvArchive text: $str")

                    if (str.contains("auto /media/")) {
                        // Takes the text after the first '.' in the whole line, dropping quotes
                        // and semicolons. For example, "auto /media/a.ts;" gives "ts".
                        val index = str.indexOf(".")
                        if (index != -1) {
                            val temp = StringBuffer()
                            val subStr = str.substring(index + 1)
                            for (ch in subStr) {
                                if (ch == '\'' || ch == ';') {
                                    MClog.r(TAG, "requestTvArchive skip character - $ch")
                                    continue;
                                }
                                temp.append(ch)
                            }
                            text = temp.toString()
                            break;
                        }
                    }
                }

                MClog.r(TAG, "requestTvArchive 1 resultText: $text")
            } catch (e: Exception) {
                // A read or connection failure clears any partial match, so the fallback below
                // applies.
                text = "";
                e.printStackTrace()
            } finally {
                br?.close()
            }

            // An unmatched line, an unknown extension or an exception all end up as "mpg".
            if (text != "mpg" && text != "ts") {
                text = "mpg"
            }

            MClog.r(TAG, "requestTvArchive 2 resultText: $text")
            return text
        }


    }

    lateinit var api: StkApi
    var retryCount = 0

    private var profileJob: Job? = null
    private var vodJob: CoroutineScope? = null

    private var refreshJob: Job? = null
    private var refreshScope: CoroutineScope? = null

    private var pendingResult: CompletableDeferred<Int>? = null

    private var adultJob: Job? = null
    private var adultScope: CoroutineScope? = null

    /**
     * Parses the archive link for a channel. A request error is passed through, and an empty body
     * is reported as NetworkError.
     */
    suspend fun zenlaNexUrl(channelId: Long): ZenlaNexUrlResult {
        var start = 0
        var duration = 0
        var url = ""
        retryCount = 14

        val config = accountEntity
        val baseUrl = StkApi.completeUrl(
            StkApi.buildUrl("?type=tv_archive&action=get_link_for_channel&ch_id=$channelId&JsHttpRequest=1-xml", config),
            config
        )
        val headers = api.getHeaders(baseUrl, config)
        val result = StkApi.requestApi(baseUrl, headers)

        if (result.error != null) {
            return ZenlaNexUrlResult(result.error, null)
        }
        val text = result.message

        if (text.isNullOrEmpty()) {
            return ZenlaNexUrlResult(NetworkError(::zenlaNexUrl.name), null)
        }

        val id = serverEntity.id
        // "cmd" holds space separated tokens: "position:<n>", "media_len:<n>" and the stream url
        val info = try {
            val jObj = JSONObject(text).getJSONObject("js")
            for (token in JsonUtils.getString(jObj, "cmd").split(" ")) {
                if (token.startsWith("position:")) {
                    // 9 is the length of "position:". A non-numeric value throws and ends parsing
                    // in the catch below.
                    start = token.substring(9).toInt()
                    continue
                }
                if (token.startsWith("media_len:")) {
                    duration = token.substring(10).toInt()
                    continue
                }
                if (!token.startsWith("http://") && !token.startsWith("https://")) {
                    MClog.r("StkParser", "zenlaNexUrl not used text:$token")
                    continue
                }
                // Each http(s) token overwrites the previous one, so the last url in "cmd" wins.
                url = token
            }
            MClog.d("StkParser", "zenlaNexUrl start:$start, duration:$duration, url:$url")
            ZenlaNexStkUrlInfo(id, channelId, start, duration, url)
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e("StkParser", "zenlaNexUrl error - text:$text, exception:$e")
            // Values parsed before the exception are kept, and the result is still returned with
            // no error.
            ZenlaNexStkUrlInfo(id, channelId, start, duration, url)
        }
        return ZenlaNexUrlResult(null, info)
    }

}
