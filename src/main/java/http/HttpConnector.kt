/*
 * Wraps a URL for two blocking operations: opening a download stream and probing the URL with a
 * HEAD request. Both catch failures, log them and report them to Crashlytics, then return null or
 * -1 instead of throwing.
 */
package http

import app.download.OkHttpDownloader
import app.screen.Logger2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.InputStream

class HttpConnector(url: String) {
    val connection = HeadRequestConnection(url)

    fun openInputStream(): InputStream? = try {
        try {
            // The downloader is stored on the connection before its stream is read, so the inner
            // handler can disconnect it if reading fails.
            OkHttpDownloader(connection.url, 0).also { connection.call = it }.inputStream
        } catch (e: Exception) {
            Logger2.logError2("OkHttpClientImpl", "exception in getInputStream")
            connection.call?.disconnect()
            throw e
        }
    } catch (e: Exception) {
        Logger2.logError2("HttpConnector", "getInputStream catch " + e.message)
        e.printStackTrace()
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(Throwable("getInputStream //" + e.message, e));
        null
    }

    fun requestHeader(key: String,value: String): Int {
        try {
            return connection.fetchHeader(key,value)
        } catch (e: java.lang.Exception) {
            Logger2.logError2("HttpConnector", "requestHeader catch " + e.message)
            e.printStackTrace()
            var crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.recordException(Throwable("requestHeader - key: $key, value: $value//" + e.message, e))
            return -1
        }
    }
}
