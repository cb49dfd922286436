/*
 * Fetches sports JSON over HTTP and reports failures to Firebase Crashlytics, all from the
 * companion object of SportsApi. loadDataToJson picks one of two loaders by useAloys. Each loader
 * opens an OkHttpDownloader, rejects anything but a connected 200 response, and reads the body
 * line by line into a string and, when given a path, into a file. Every failure is sent through
 * reportDsgTeamError and comes back as a SportsApiResult with an empty msg and an error, while
 * success returns the body with a null error. The base URLs, relay path and user agent are shared
 * mutable settings whose getters fall back to defaults while unset.
 */
package sports

import app.download.OkHttpDownloader
import app.mobile.Helpers
import app.net.error.CodeMessageError
import app.net.error.ExceptionError
import app.net.error.NetworkError
import app.report.CustomCacheException
import app.server.provider.EpgUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.firebase.SportsDSGTeamError
import tv.solvinia.molprovider.firebase.SportsServerError
import tv.solvinia.molprovider.util.MClog
import java.io.BufferedReader
import java.io.FileWriter
import java.io.InputStreamReader
import kotlin.time.Duration.Companion.seconds

open class SportsApi {

    companion object {
        /**
         * Since this is a val fixed at true, baseUrl always resolves to aloysBaseUrl and
         * loadDataToJson always takes the Aloys loader.
         */
        val useAloys = true
        /**
         * An empty backing field means unset, and the getter then reads the mol3.sports.url system
         * property or its built-in default, so assigning "" restores the default rather than
         * giving an empty host.
         */
        var aloysBaseUrl: String = ""
            get() {
                if (field.isNotEmpty()) return field
                // getProperty with a non-null default cannot return null, so the !! does not
                // throw.
                return System.getProperty("mol3.sports.url", "https://sports.example")!!
            }
        var dsgBaseUrl: String = ""

        /** The host requests go to: the Aloys server while useAloys is set, else the DSG one. */
        val baseUrl: String
            get() = if (useAloys) aloysBaseUrl else dsgBaseUrl
        var relayPath: String = ""
            get() {
                // Same empty-means-unset rule as aloysBaseUrl, but with a fixed default path and
                // no system property lookup.
                if (field.isNotEmpty()) return field
                return "/api/v1/relay"
            }
        /**
         * Sent as the USER-AGENT header by loadAloysDataToJson; an empty value falls back to the
         * fixed default string.
         */
        var userAgent: String = ""
            get() {
                if (field.isNotEmpty()) return field
                return "Acme Android MyTvOnline SetopBox"
            }

        /**
         * Records a CustomCacheException whose message is msg followed by version, URL and time
         * lines, for example "msg\nversion: 25032418\nurl: ...\ntime: <UTC text> (<millis>)".
         */
        fun reportCustomCache(msg: String) {
            // The reported version is never below 25032418; a build at 25010100 reports 25032418
            // and the default URL, because SportsInfo.baseUrl is only used from that version
            // on.
            val appVersion = if(SportsInfo.cacheVersion >= 25032418) SportsInfo.cacheVersion else 25032418
            // The URL uses the same version threshold and also needs SportsInfo.baseUrl to be
            // non-empty. Otherwise it falls back to the mol3.sports.custom.url system property or
            // its default.
            var customUrl = if(SportsInfo.cacheVersion >= 25032418 && SportsInfo.baseUrl.isNotEmpty()) SportsInfo.baseUrl else System.getProperty("mol3.sports.custom.url", "https://cdn.example/manage/25032418-sports_custom.json")!!
            MClog.r("SportsApi", "sendCustomCacheToFirebase version: ${appVersion}")
            // One clock reading feeds both the formatted UTC time and the raw millis, so the two
            // values in the message always agree.
            val currentTimeMillis = System.currentTimeMillis()
            val lastMsg = StringBuffer(msg)
                .append("\nversion: ${appVersion}")
                .append("\nurl: ${customUrl}")
                .append("\ntime: ${EpgUtils.formatUtcMillis(currentTimeMillis)} (${currentTimeMillis})")
                .toString()
            MClog.d("SportsApi", "sendCustomCacheToFirebase lastMsg: ${lastMsg}")
            FirebaseCrashlytics.getInstance().recordException(CustomCacheException(lastMsg))
        }

        /**
         * Send DSG Team Error to Firebase
         *
         * @param msg - error message
         */
        fun reportDsgTeamError(msg: String) {
            // The epoch-millisecond timestamp goes on its own line after the message, so each
            // report carries the moment it was raised.
            val lastMsg = msg + "\n${System.currentTimeMillis()}"
            MClog.r("SportsApi", "sendDSGTeamErrorToFirebase msg: ${msg}")
            FirebaseCrashlytics.getInstance().recordException(SportsDSGTeamError(lastMsg))
        }

        /**
         * Send Server Error to Firebase
         *
         * @param msg - error message
         */
        fun reportServerError(msg: String) {
            MClog.r("SportsApi", "sendServerErrorToFirebase msg: ${msg}")
            // Same timestamp suffix as reportDsgTeamError, but recorded as a SportsServerError.
            val lastMsg = msg + "\n${System.currentTimeMillis()}"
            FirebaseCrashlytics.getInstance().recordException(SportsServerError(lastMsg))
        }

        /**
         * Passes an empty savePath, so this entry point never writes the body to a file.
         */
        suspend fun loadDataToJson(tag: String, requestUrl: String): SportsApiResult {
            Helpers.logDebug("loadDataToJson url: ", requestUrl, "SportsApi")
            if (useAloys) {
                return loadAloysDataToJson(tag, requestUrl, "")
            } else {
                return loadDsgDataToJson(tag, requestUrl, "")
            }
        }

        /**
         * An empty savePath means no file is written; otherwise the file at that path is created
         * or overwritten with the body. Failures on this path are also reported through
         * reportDsgTeamError, with messages that start with DSG.
         */
        suspend fun loadAloysDataToJson(tag: String, requestUrl: String, savePath: String): SportsApiResult {
            MClog.d("SportsApi", "loadAloysDataToJson savePath: ${savePath}")

            val headers = hashMapOf(
                "USER-AGENT" to userAgent
            )
            // 30.seconds is 30000 ms, which is passed for both timeout arguments.
            val timeout = 30.seconds
            val downloader = OkHttpDownloader(requestUrl, timeout.inWholeMilliseconds, timeout.inWholeMilliseconds, headers)

            // Connection state and status are read before the body is touched, so a failed request
            // never opens a reader.
            val isSuccess = downloader.connected
            val httpCode = downloader.responseCode

            // Any status other than 200, such as 404 or 204, counts as a failure. The code is kept
            // in CodeMessageError, so a 404 comes back as CodeMessageError(404, "").
            if (!isSuccess || httpCode != 200) {
                MClog.r("SportsApi", "loadAloysDataToJson error - httpCode:${httpCode}")
                val msg = StringBuffer()
                    .append("DSG ${tag} loadDataToJson error")
                    .append("\nrequestUrl: ${requestUrl}")
                    .append("\nisSuccess: ${isSuccess}, httpCode: ${httpCode}")
                    .toString()
                reportDsgTeamError(msg)
                return SportsApiResult(msg = "", error = CodeMessageError(httpCode, ""))
            }

            // The reader is opened only after the status check, so the early return above leaves
            // nothing to close. From here on, finally closes it on every path.
            val bufferedReader = BufferedReader(InputStreamReader(downloader.inputStream))
            val responseString = StringBuffer()
            var line: String?
            var fileWriter: FileWriter? = null

            try {
                if(savePath.isNotEmpty()) {
                    // The FileWriter is constructed on the IO dispatcher.
                    fileWriter = withContext(Dispatchers.IO) {
                        FileWriter(savePath)
                    }
                }else{
                    fileWriter = null
                }

                // readLine strips line terminators, so both the returned string and the saved file
                // hold the lines joined with no separators. A body "a\nb" becomes "ab".
                while (bufferedReader.readLine().also { line = it } != null) {
                    responseString.append(line)
                    fileWriter?.write(line)
                }
                val json = responseString.toString()

                // The writer is flushed and closed before the empty check, so the file is complete
                // even when an empty body is then reported as an error.
                fileWriter?.flush()
                fileWriter?.close()

                // A 200 response with no body, or with only line breaks, yields an empty string
                // here and is treated as a failure.
                if (json.isEmpty()) {
                    MClog.r("SportsApi", "loadAloysDataToJson error - json empty")
                    val msg = "DSG ${tag} loadAloysDataToJson error" +
                            "\nrequestUrl: ${requestUrl}" +
                            "\nisSuccess: ${isSuccess}, httpCode: ${httpCode}" +
                            "\nloadAloysDataToJson error - json empty"
                    reportDsgTeamError(msg)
                    return SportsApiResult(msg = "", error = NetworkError("requestCompetitions"))
                }

                MClog.d("SportsApi", "loadAloysDataToJson url: ${requestUrl}")
                MClog.d("SportsApi", "loadAloysDataToJson json: ${json}")

                return SportsApiResult(msg = json, error = null)
            } catch (e: Exception) {
                e.printStackTrace()
                fileWriter?.close()
                val msg = "DSG ${tag} loadAloysDataToJson error" +
                        "\nrequestUrl: ${requestUrl}" +
                        "\nisSuccess: ${isSuccess}, httpCode: ${httpCode}" +
                        "\nexception: ${e}"
                reportDsgTeamError(msg)
                return SportsApiResult(msg = "", error = ExceptionError(errorMessage = "", exception = e))
            } finally {
                bufferedReader.close()
            }
        }

        /**
         * Follows the same flow and error handling as loadAloysDataToJson, except that the
         * downloader is built from the URL and 0 with no user-agent header.
         */
        suspend fun loadDsgDataToJson(tag: String, requestUrl: String, savePath: String): SportsApiResult {
            MClog.d("SportsApi", "loadDsgDataToJson savePath: ${savePath}")

            val downloader = OkHttpDownloader(requestUrl, 0)

            val isSuccess = downloader.connected
            val httpCode = downloader.responseCode

            if (!isSuccess || httpCode != 200) {
                MClog.r("SportsApi", "loadDsgDataToJson error - httpCode:${httpCode}")
                val msg = StringBuffer()
                    .append("DSG ${tag} loadDsgDataToJson error")
                    .append("\nrequestUrl: ${requestUrl}")
                    .append("\nisSuccess: ${isSuccess}, httpCode: ${httpCode}")
                    .toString()
                reportDsgTeamError(msg)
                return SportsApiResult(msg = "", error = CodeMessageError(httpCode, ""))
            }

            val bufferedReader = BufferedReader(InputStreamReader(downloader.inputStream))
            val responseString = StringBuffer()
            var line: String?
            var fileWriter: FileWriter? = null

            try {
                if(savePath.isNotEmpty()) {
                    fileWriter = withContext(Dispatchers.IO) {
                        FileWriter(savePath)
                    }
                }else{
                    fileWriter = null
                }

                while (bufferedReader.readLine().also { line = it } != null) {
                    responseString.append(line)
                    fileWriter?.write(line)
                }
                val json = responseString.toString()

                fileWriter?.flush()
                fileWriter?.close()

                // As in the Aloys loader, an empty joined body is reported and returned as a
                // NetworkError, with any saved file already closed.
                if (json.isEmpty()) {
                    MClog.r("SportsApi", "loadDsgDataToJson error - json empty")
                    val msg = "DSG ${tag} loadDsgDataToJson error" +
                            "\nrequestUrl: ${requestUrl}" +
                            "\nisSuccess: ${isSuccess}, httpCode: ${httpCode}" +
                            "\nloadDsgDataToJson error - json empty"
                    reportDsgTeamError(msg)
                    return SportsApiResult(msg = "", error = NetworkError("requestCompetitions"))
                }

                MClog.d("SportsApi", "loadDsgDataToJson url: ${requestUrl}")
                MClog.d("SportsApi", "loadDsgDataToJson json: ${json}")

                return SportsApiResult(msg = json, error = null)
            } catch (e: Exception) {
                e.printStackTrace()
                fileWriter?.close()
                val msg = "DSG ${tag} loadDsgDataToJson error" +
                        "\nrequestUrl: ${requestUrl}" +
                        "\nisSuccess: ${isSuccess}, httpCode: ${httpCode}" +
                        "\nexception: ${e}"
                reportDsgTeamError(msg)
                return SportsApiResult(msg = "", error = ExceptionError(errorMessage = "", exception = e))
            } finally {
                bufferedReader.close()
            }
        }
    }
}
