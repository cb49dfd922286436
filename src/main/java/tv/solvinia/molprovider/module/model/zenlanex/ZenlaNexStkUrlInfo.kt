/*
 * Splits a stream URL into a prefix, a file name, an extension and an hour offset from the current
 * time, and logs what it found. If the last path segment contains both "token" and "now" it is
 * parsed as HLS; otherwise it is parsed as a date-named file. Parsing runs once, from the
 * constructor, and any failure resets every parsed field so that isSupport reports false. The
 * companion's checkHls works on its own: it follows a redirect to an m3u8 location and downloads
 * that playlist.
 */
package tv.solvinia.molprovider.module.model.zenlanex

import android.os.Parcel
import android.os.Parcelable

import app.download.OkHttpDownloader

import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.delay

import tv.solvinia.molprovider.util.MClog

class ZenlaNexStkUrlInfo(
    val serverId: Int,
    val streamId: Long,
    val startTimeMs: Int,
    val duration: Int,
    zenlaNexUrl: String
) : Parcelable {

    var type: ZenlaNexType = ZenlaNexType.UNKNOWN

    var zenlaNexUrl: String = zenlaNexUrl

    var prefix: String? = null

    var fileName: String? = null

    var extension: String? = null

    var dateHour: String? = null

    var timezoneOffset: Int = 0

    /**
     * This is true only when a parse finished one of its branches without throwing, because the
     * catch path calls clear(), which sets type back to UNKNOWN.
     */
    val isSupport: Boolean
        get() = (type != ZenlaNexType.UNKNOWN)

    /**
     * This runs after the property initializers above, so the values that parsing assigns are not
     * replaced by their defaults.
     */
    init {
        parseZenlaNexUrl(zenlaNexUrl)
    }

    private fun clear() {
        type = ZenlaNexType.UNKNOWN
        prefix = null
        fileName = null
        extension = null
        dateHour = null
        timezoneOffset = 0
    }

    private fun parseZenlaNexUrl(zenlaNexUrl: String) {
        try {
            val prefixEnd = zenlaNexUrl.lastIndexOf("/") + 1
            prefix = zenlaNexUrl.substring(0, prefixEnd)

            val __zenlaNexUrl = zenlaNexUrl.substring(prefixEnd)
            if (__zenlaNexUrl.contains("token") && __zenlaNexUrl.contains("now")) {
                type = ZenlaNexType.HLS
                val url_split = __zenlaNexUrl.split("?")
                fileName = url_split[0]
                extension = url_split[0].substring(url_split[0].lastIndexOf("."))
                // The text between the first and second '-' of the file name must be a whole
                // number of seconds. Otherwise toInt throws and the catch clears the fields.
                val start = url_split[0].split("-")[1]
                val startTime = Date().time / 1000
                // Integer division truncates toward zero. For example, a start 7200 seconds ahead
                // of now gives 2, and one 3599 seconds ahead gives 0.
                timezoneOffset = (start.toInt() - startTime.toInt()) / 3600
                this.zenlaNexUrl = zenlaNexUrl
            } else {
                // With no '.', the index is -1 and the substring call below throws, which ends in
                // clear().
                val extensionIndex = __zenlaNexUrl.lastIndexOf(".")
                type = ZenlaNexType.DATE
                dateHour = __zenlaNexUrl.substring(0, extensionIndex)
                extension = __zenlaNexUrl.substring(extensionIndex)
                // dateHour must match the yyyyMMdd-HH pattern, read in the device's default time
                // zone, or parse throws and the fields are cleared.
                val date = dateFormat.parse(dateHour)
                val now = Date()
                // Hours between the hour named in the file and now
                timezoneOffset = ((date.time - now.time) / 1000 / 60 / 60).toInt()
                this.zenlaNexUrl = zenlaNexUrl
                fileName = __zenlaNexUrl
            }

            printZenlaNexInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            // This undoes fields that were set before the failure, such as type = HLS when toInt
            // fails later.
            clear()
            MClog.e(TAG, "parseZenlaNexUrl exception - url:$zenlaNexUrl, error:${e.message}")
        }
    }

    private fun printZenlaNexInfo() {
        MClog.r(
            TAG, "printZenlaNexInfo - isSupport:$isSupport, streamId:$streamId, type:$type" +
                ", zenlaNexUrl:$zenlaNexUrl, prefix:$prefix, fileName:$fileName, extension:$extension" +
                ", dateHour:$dateHour, timezoneOffset:$timezoneOffset"
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the constructor arguments are written, in the order CREATOR reads them. The receiving
     * side parses the URL again, so its timezoneOffset is measured against the time it is read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(serverId)
        dest.writeLong(streamId)
        dest.writeInt(startTimeMs)
        dest.writeInt(duration)
        dest.writeString(zenlaNexUrl)
    }

    companion object {
        const val TAG = "ZenlaNexStkUrlInfo"

        val dateFormat = SimpleDateFormat("yyyyMMdd-HH", Locale.US)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ZenlaNexStkUrlInfo> {
            override fun createFromParcel(parcel: Parcel) = ZenlaNexStkUrlInfo(
                parcel.readInt(), // serverId
                parcel.readLong(), // streamId
                parcel.readInt(), // startTimeMs
                parcel.readInt(), // duration
                parcel.readString()!! // zenlaNexUrl
            )

            override fun newArray(size: Int): Array<ZenlaNexStkUrlInfo?> = arrayOfNulls(size)
        }

        // Follows a 301/302/303 redirect to an m3u8 playlist and reads the playlist
        suspend fun checkHls(url: String): ZenlaNexStkHlsVariant? {
            var is_stream: BufferedReader? = null
            var checkDownloader: OkHttpDownloader? = null
            var result: ZenlaNexStkHlsVariant? = null

            try {
                val strBuffer = StringBuffer()
                val headerFields = HashMap<String, String>()
                // Both timeouts are 2 * 60 * 1000 = 120000 milliseconds.
                val downloaderForCheck = OkHttpDownloader(url, 2 * 60 * 1000L, 2 * 60 * 1000L)
                checkDownloader = downloaderForCheck

                // The client follows redirects itself; the redirect's own answer is the response
                // it followed.
                val redirect = downloaderForCheck.response?.priorResponse
                // The redirect's code takes precedence. The final response's code is used only
                // when there was no prior response.
                val status = redirect?.code ?: downloaderForCheck.responseCode
                MClog.r(TAG, "checkHls status:$status")
                val isRedirect = (status == 301 || status == 302 || status == 303)
                MClog.r(TAG, "checkHls redirect:$isRedirect")

                if (isRedirect) {
                    // Headers are read from the redirect response first, with the final response
                    // as the fallback.
                    val location = redirect?.header("Location") ?: downloaderForCheck.getHeader("Location")
                    MClog.r(TAG, "checkHls location:$location")
                    // Returning here still runs the finally block, which disconnects the check
                    // downloader.
                    if (location.isNullOrEmpty() || !location.contains("m3u8")) {
                        return null
                    }
                    val cookie = redirect?.header("Set-Cookie") ?: downloaderForCheck.getHeader("Set-Cookie")
                    val contentDisposition = downloaderForCheck.getHeader("Content-Disposition")
                    val contentType = downloaderForCheck.response?.body?.contentType()?.type
                    MClog.r(
                        TAG,
                        "checkHls cookie:${if (cookie.isNullOrEmpty()) cookie else "<hidden>"}" +
                            ", disposition:$contentDisposition, contentType:$contentType"
                    )
                    if (!cookie.isNullOrEmpty()) {
                        headerFields["Cookie"] = cookie
                    }
                    downloaderForCheck.disconnect()
                    // Clearing this reference stops finally from disconnecting the same downloader
                    // a second time.
                    checkDownloader = null

                    // The Cookie header is sent only if the redirect returned Set-Cookie.
                    val downloader = OkHttpDownloader(location, 2 * 60 * 1000L, 2 * 60 * 1000L, headerFields)
                    val instream = downloader.inputStream
                    is_stream = BufferedReader(InputStreamReader(instream))

                    var str: String?
                    while (is_stream.readLine().also { str = it } != null) {
                        strBuffer.append(str).append('\n')
                        MClog.r(TAG, "checkHls str:$str")
                        // This suspends for 10 ms per line, so a 50-line playlist takes at least
                        // 500 ms to read.
                        delay(10)
                    }

                    // An empty body leaves result null.
                    if (strBuffer.toString().isNotEmpty()) {
                        result = ZenlaNexStkHlsVariant(location, strBuffer.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                is_stream?.close()
                checkDownloader?.disconnect()
            }

            return result
        }
    }
}
