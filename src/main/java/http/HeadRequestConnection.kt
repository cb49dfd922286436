/*
 * Sends a HEAD request with one caller-supplied header to the held URL and returns the status
 * code. The client is chosen by the URL scheme, with 120-second timeouts, and the call runs
 * synchronously. The response is closed on every path, and errors are logged and rethrown.
 */
package http

import app.download.OkHttpDownloader
import app.screen.Logger2
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

class HeadRequestConnection(url: String): UrlHolder(url){
    var call: OkHttpDownloader? = null

    fun fetchHeader(key: String,value: String): Int {

        var response: Response? = null
        try {
            try {
                val client = if ( url.startsWith("https") ) {
                    OkHttpDownloader.ClientFactory.createHttpsClient(null, 120 * 1000L,
                        120 * 1000L, null)
                } else {
                    OkHttpDownloader.ClientFactory.createHttpClient(null, 120 * 1000L,
                        120 * 1000L, null)
                }

                val httpRequest = Request.Builder().apply {
                    url(url)
                    header(key, value)
                    method("HEAD", null)
                }.build()
                var call = RealCall(client, httpRequest, false)
                response = call.execute()
                // The code comes from the network response, so a response served only from the
                // cache yields -1.
                return response.networkResponse?.code ?: -1
            } catch (e: Exception) {
                Logger2.logError2("OkHttpClientImpl", "exception in requestHeader");
                throw e
            }
        } finally {
            response?.close()
        }
    }
}
