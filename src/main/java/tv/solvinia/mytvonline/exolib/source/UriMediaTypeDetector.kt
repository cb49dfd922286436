/*
 * Works out what kind of media a URI points to and writes a numeric type, and sometimes a
 * replacement URI, into a UriDetectPredArgResult. UriDetectPred.apply tries three stages in order:
 * the scheme for non-HTTP URIs, then the path's file extension, and only then an OkHttp GET whose
 * first bytes are peeked and matched against the signatures and text markers in its companion. An
 * HLS media playlist with one unbounded segment is parsed so that the result can point straight at
 * that segment. The outer companion holds the shared logger and factory methods that build the
 * result objects and the predicate.
 */
package tv.solvinia.mytvonline.exolib.source

import android.net.Uri
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.util.UriUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.mytvonline.exolib.util.Logger
import tv.solvinia.mytvonline.exolib.util.Predicate
import okio.ByteString.Companion.toByteString
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class UriMediaTypeDetector {
    /**
     * The constructor argument is accepted but not read by any code here; apply mutates the passed
     * result and returns true when a type was settled, including the fallback, and false after a
     * timeout or I/O error.
     */
    open class UriDetectPred(arg: String?) : Predicate<UriDetectPredArgResult> {
        // A zero byte in the signature matches any byte
        fun matchesPrefix(
            prefix: ByteArray,
            buf: ByteArray,
            matchLen: Int
        ): Boolean {
            // A buffer shorter than matchLen cannot match. The prefix must have at least matchLen
            // bytes or indexing throws. Example: a 12-byte ftyp signature whose first four bytes
            // are zero matches a buffer whatever its first four bytes hold.
            if (buf.size < matchLen) return false
            for (i in 0 until matchLen) {
                val p = prefix[i]
                if (p.toInt() != 0 && p != buf[i]) return false
            }
            return true
        }

        /**
         * Timeout and I/O failure still leave type 4 in the result but return false, so callers
         * can tell a failed probe from a settled one.
         */
        private fun finishTimeout(res: Response?, result: UriDetectPredArgResult): Boolean {
            LOGGER.e("Timeout Body Detecting")
            result.type = 4
            if (res != null) res.close()
            return false
        }

        private fun finishIoError(e: IOException, res: Response?, result: UriDetectPredArgResult): Boolean {
            e.printStackTrace()
            result.type = 4
            if (res != null) res.close()
            return false
        }

        /**
         * Used when the body was fetched but nothing matched or it was unusable; unlike the error
         * paths it returns true.
         */
        private fun finishUnknown(res: Response, result: UriDetectPredArgResult): Boolean {
            res.close()
            LOGGER.w("Unknown Type, So default set ORTHER type")
            result.type = 4
            return true
        }

        override fun apply(result: UriDetectPredArgResult): Boolean {
            val log = LOGGER
            val uri = result.uri
            // The scheme check is case-insensitive for http, https and udp, but dvbt must match
            // exactly in lower case.
            if (!"http".equals(uri.scheme, ignoreCase = true) && !"https".equals(
                    uri.scheme,
                    ignoreCase = true
                )
            ) {
                if (log.isEnableI) log.i("Not support scheme Okhttp - %s", uri.scheme)

                if ("dvbt" == uri.scheme) {
                    result.type = 7
                } else if ("udp".equals(uri.scheme, ignoreCase = true)) {
                    result.type = 8
                } else {
                    result.type = 6
                }

                return true
            }

            var path = uri.path
            // Only a dot after the first character counts. Example: for the path
            // /live/chan.ism/Manifest the text after the last dot is ism/Manifest, which reaches
            // the Smooth Streaming check below; /a.b/c gives b/c and falls through to the network
            // probe.
            var index = path.lastIndexOf('.')

            if (index > 0) {
                val ext = path.substring(index + 1)
                if ("ts".equals(ext, ignoreCase = true)
                    || "mp4".equals(ext, ignoreCase = true)
                    || "mkv".equals(ext, ignoreCase = true)
                    || "webm".equals(ext, ignoreCase = true)
                    || "flv".equals(ext, ignoreCase = true)
                    || "mpeg".equals(ext, ignoreCase = true)
                ) {
                    result.type = 4
                    return true
                }

                if ("mpd".equals(ext, ignoreCase = true)) {
                    result.type = 0
                    return true
                }

                if ("m3u8".equals(ext, ignoreCase = true)
                    || "m3u".equals(ext, ignoreCase = true)
                ) {
                    result.type = 2
                    return true
                }

                if ("ism/Manifest" == ext) {
                    result.type = 1
                    return true
                }
            }

            log.i("Start Http Head Detecting")
            // A new client is built on every call, so the 6 s connect and 5 s read limits bound
            // each probe on their own.
            var client = OkHttpClient.Builder()
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .build()
            var data = uri.userInfo

            // The HEAD request is only built, it is never sent
            if (data != null) {
                // dropLastWhile removes trailing empty pieces, so user:, which splits to user and
                // an empty piece, keeps only user and the password falls back to empty through
                // getOrElse. A password containing a colon is cut at that colon, since only pieces
                // 0 and 1 are used.
                val user = data.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                var headRequest = Request.Builder()
                    .url(uri.toString())
                    .addHeader("Connection", "close")
                    .addHeader(
                        "Authorization",
                        "Basic " + (user[0] + ":" + user.getOrElse(1) { "" }).toByteArray(StandardCharsets.ISO_8859_1).toByteString().base64()
                    )
                    .method("HEAD", null)
                    .build()
            } else {
                var headRequest1 = Request.Builder()
                    .url(uri.toString())
                    .addHeader("Connection", "close")
                    .method("HEAD", null)
                    .build()
            }

            if (log.isEnableI) log.i("Start Http Body Detecting")
            // This plain GET is the only request that is executed; it carries the same Basic
            // credential, encoded as ISO-8859-1 then base64.
            var request: Request = if (data != null) {
                val user =
                    data.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val builder = Request.Builder()
                    .url(uri.toString())

                val credential: String =
                    (user[0] + ":" + user.getOrElse(1) { "" }).toByteArray(StandardCharsets.ISO_8859_1).toByteString().base64()
                builder.addHeader("Authorization", "Basic " + credential)
                builder.build()
            } else {
                val builder = Request.Builder()
                    .url(uri.toString())
                builder.build()
            }

            var res: Response
            try {
                if (log.isEnableI) {
                    // User info is left out so that credentials do not reach the log
                    val userInfo = uri.encodedUserInfo
                    log.i(
                        "Try Body Req : %s",
                        if (userInfo != null) uri.toString().replaceFirst("$userInfo@", "") else uri.toString()
                    )
                }
                // The two catches are ordered so that SocketTimeoutException, a subclass of
                // IOException, gets its own handling.
                res = client.newCall(request).execute()
            } catch (e: SocketTimeoutException) {
                return finishTimeout(null, result)
            } catch (e: IOException) {
                return finishIoError(e, null, result)
            }
            try {
                if (!res.isSuccessful) {
                    log.w("Body Req is Fail")
                    return finishUnknown(res, result)
                }
                // peekBody copies up to PEEK_BYTE_COUNT bytes without consuming the stream, so the
                // HLS parser below can still read the body from its first byte.
                var body = res.peekBody(PEEK_BYTE_COUNT)
                var contentLen: Long = body.contentLength()
                // Twelve bytes is the longest length passed to matchesPrefix, so every signature
                // check below has enough data.
                if (contentLen < 12) {
                    log.w("Body read fail (%d)", contentLen)
                    return finishUnknown(res, result)
                }
                val bytes = body.bytes()
                if (bytes.size == 0) {
                    log.e("WTF, bytes fail")
                    return finishUnknown(res, result)
                }
                val range = res.body

                if (matchesPrefix(m3uSignature, bytes, 7)) {
                    var playlist: HlsPlaylist = HlsPlaylistParser().parse(
                        Uri.parse(res.request.url.toString()),
                        range!!.byteStream()
                    )

                    if (playlist is HlsMasterPlaylist) {
                        result.type = 2
                    } else {
                        playlist = playlist as HlsMediaPlaylist
                        if (playlist.segments.size == 1
                            && (playlist.segments.get(0).durationUs == Long.MAX_VALUE
                                    || playlist.segments.get(0).durationUs <= 0)
                        ) {
                            result.uri = UriUtil.resolveToUri(playlist.baseUri, playlist.segments.get(0).url)
                            result.type = 5
                            res.close()
                            return true
                        } else {
                            result.type = 2
                        }
                    }
                    res.close()
                    return true
                }

                if (matchesPrefix(ebmlSignature, bytes, 4)) {
                    result.type = 4
                    res.close()
                    return true
                }

                // The order matters for the ftyp signatures: they share their first eight bytes
                // and differ only after that, so each is tested with its own length.
                if (matchesPrefix(ftypMsnvSignature, bytes, 12)) {
                    result.type = 4
                    res.close()
                    return true
                }

                if (matchesPrefix(ftypM4vSignature, bytes, 11)) {
                    result.type = 4
                    res.close()
                    return true
                }

                if (matchesPrefix(ftypIsomSignature, bytes, 12)) {
                    result.type = 4
                    res.close()
                    return true
                }

                if (matchesPrefix(mpegPsSignature, bytes, 4)) {
                    result.type = 4
                    res.close()
                    return true
                }

                // With a one-byte signature, any body whose first byte is 0x47 ends up here, so
                // this check must stay after the longer signatures. OkHttp reports -1 for an
                // unknown length, which yields type 5.
                if (matchesPrefix(mpegTsSyncByte, bytes, 1)) {
                    // For the sync byte the type depends on range: 4 when range!!.contentLength() is positive,
                    // otherwise 5, the same type given to a single unbounded HLS segment.
                    result.type = if (range!!.contentLength() > 0) 4 else 5
                    res.close()
                    return true
                }

                // The text markers are searched only within the peeked bytes, decoded with the
                // platform default charset; a marker past the first 4096 bytes is missed.
                var sstring = String(bytes)
                if (sstring.contains("<MPD ")) {
                    result.type = 0
                    res.close()
                    return true
                }

                if (sstring.contains("<SmoothStreamingMedia")) {
                    result.type = 1
                    res.close()
                    return true
                }
                return finishUnknown(res, result)
            } catch (e: SocketTimeoutException) {
                return finishTimeout(res, result)
            } catch (e: IOException) {
                return finishIoError(e, res, result)
            } catch (e: Throwable) {
                // Any other failure closes the response before rethrowing so the connection is not
                // leaked.
                res.close()
                throw e
            }
        }

        companion object {
            /** How many leading bytes of the body are read for the signature and marker checks. */
            const val PEEK_BYTE_COUNT = 4096L

            /**
             * The M3U signature is the ASCII text #EXTM3U, compared over all seven bytes.
             */
            @JvmField
            val m3uSignature = byteArrayOf('#'.code.toByte(), 'E'.code.toByte(),
                'X'.code.toByte(), 'T'.code.toByte(), 'M'.code.toByte(), '3'.code.toByte(), 'U'.code.toByte())
            @JvmField
            val ebmlSignature = byteArrayOf(0x1a.toByte(), 0x45.toByte(),
                0xdf.toByte(), 0xa3.toByte())
            @JvmField
            val ftypMsnvSignature = byteArrayOf(0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x66.toByte(), 0x74.toByte(),
                0x79.toByte(), 0x70.toByte(), 0x4d.toByte(), 0x53.toByte(),
                0x4e.toByte(), 0x56.toByte())
            @JvmField
            val ftypM4vSignature = byteArrayOf(0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x66.toByte(), 0x74.toByte(),
                0x79.toByte(), 0x70.toByte(), 0x4d.toByte(), 0x34.toByte(),
                0x56.toByte())
            @JvmField
            val ftypIsomSignature = byteArrayOf(0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x66.toByte(), 0x74.toByte(),
                0x79.toByte(), 0x70.toByte(), 0x69.toByte(), 0x73.toByte(),
                0x6f.toByte(), 0x6d.toByte())
            @JvmField
            val mpegPsSignature = byteArrayOf(0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x01.toByte(), 0xba.toByte())
            @JvmField
            val mpegTsSyncByte = byteArrayOf(0x47.toByte())
        }
    }

    companion object {
        @JvmField
        val LOGGER = Logger("AcmeExo", "UriDetect")

        /**
         * Constructs an M3UParser when the companion is first initialised and discards the
         * instance.
         */
        init {
            M3UParser()
        }

        @JvmStatic
        fun createArgResult(uri: Uri): UriDetectPredArgResult {
            return UriDetectPredArgResult(uri)
        }

        @JvmStatic
        fun createPreDefineArgResult(uri: Uri, preDefType: Int): UriDetectPredArgResult {
            return UriDetectPredArgResult(uri, preDefType)
        }

        @JvmStatic
        fun createUriDetectPredicate(arg: String?): Predicate<UriDetectPredArgResult> {
            return UriDetectPred(arg)
        }
    }
}
