/*
 * Opens a single HTTP or HTTPS GET with OkHttp and publishes the result through the fields
 * inherited from Downloader. Every constructor except the one that takes only a URL stores its
 * settings and then calls `connect` straight away. The single-URL constructor leaves that call to
 * the caller. `connect` picks one of the two companion client factories by the URL prefix and runs
 * the request synchronously. It keeps the response, so the caller can read `inputStream`, query
 * headers with `getHeader`, and then call `disconnect` to close it.
 */
package app.download

import android.util.Log

import java.net.HttpURLConnection
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.Cache as HttpCache
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Interceptor as HttpDispatcher
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse
import okhttp3.internal.connection.RealCall as HttpCall

class OkHttpDownloader : Downloader {

    /**
     * Passed to the client factory on each connect; it is added as an interceptor when it is not
     * null.
     */
    private var dispatcher: HttpDispatcher? = null
    private var cache: HttpCache? = null
    private lateinit var httpClient: HttpClient
    /**
     * Kept after connect because `disconnect` and `getHeader` act on it, and `inputStream` reads
     * from its body.
     */
    var response: HttpResponse? = null

    companion object ClientFactory {

        private const val TAG = "Ok3Downloader"

        /**
         * Builds a TLSv1.2 context from the shared trustManagers. The same first element is given
         * to OkHttp as the X509TrustManager so that it matches the socket factory. Any error is
         * logged and rethrown.
         */
        fun createHttpsClient(dispatcher: HttpDispatcher?, connectTimeoutMs:Long, readTimeoutMs:Long, cache: HttpCache?): HttpClient {
            try {
                val sslContext = SSLContext.getInstance("TLSv1.2")
                sslContext.init(null, trustManagers, SecureRandom())

                val clientBuilder = HttpClient.Builder()
                clientBuilder.sslSocketFactory(
                    sslContext.socketFactory,
                    trustManagers.get(0) as X509TrustManager
                )
                // Timeouts below 120000 ms are raised to 120000. For example, 30000 becomes 120000
                // and 300000 stays 300000. The write timeout is always 120000.
                clientBuilder.connectTimeout(if (connectTimeoutMs < 60 * 2 * 1000) 60 * 2 * 1000 else connectTimeoutMs, TimeUnit.MILLISECONDS)
                clientBuilder.readTimeout(if (readTimeoutMs   < 60 * 2 * 1000) 60 * 2 * 1000 else readTimeoutMs, TimeUnit.MILLISECONDS)
                clientBuilder.writeTimeout((60 * 2 * 1000).toLong(), TimeUnit.MILLISECONDS)
                clientBuilder.retryOnConnectionFailure(true)

                dispatcher?.let {
                    clientBuilder.addInterceptor(it)
                }
                cache?.let {
                    clientBuilder.cache(it)
                }

                return clientBuilder.build()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "createHttpsClient error - $e")
                throw e
            }
        }

        /**
         * Same builder settings as the HTTPS variant, with no SSL socket factory set; `connect`
         * uses it for URLs that do not start with "https".
         */
        fun createHttpClient(
            dispatcher: HttpDispatcher?,
            connectTimeoutMs: Long,
            readTimeoutMs: Long,
            cache: HttpCache?
        ): HttpClient {
            try {
                val clientBuilder = HttpClient.Builder()
                clientBuilder.connectTimeout(if (connectTimeoutMs < 60 * 2 * 1000) 60 * 2 * 1000 else connectTimeoutMs, TimeUnit.MILLISECONDS)
                clientBuilder.readTimeout(if (readTimeoutMs   < 60 * 2 * 1000) 60 * 2 * 1000 else readTimeoutMs, TimeUnit.MILLISECONDS)
                clientBuilder.writeTimeout((60 * 2 * 1000).toLong(), TimeUnit.MILLISECONDS)
                clientBuilder.retryOnConnectionFailure(true)

                dispatcher?.let {
                    clientBuilder.addInterceptor(it)
                }
                cache?.let {
                    clientBuilder.cache(it)
                }
                return clientBuilder.build()
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * This is the only constructor that does not connect, so `connect` must be called before any
     * result fields are read.
     */
    constructor(urlPath:String) : super(urlPath) {
        Log.v(TAG, "init")
    }

    constructor(urlPath: String, m: HttpCache) : this(urlPath) {
        Log.v(TAG, "constructor 2")
        this.dispatcher = dispatcher
        this.cache = m
        connect()
    }

    constructor(urlPath: String, flags: Int) : this(urlPath) {
        Log.v(TAG, "constructor 2")
        dispatcher = null
        connect()
    }

    /**
     * The timeouts are assigned before `connect` so the client factory applies them, still subject
     * to the 120000 ms minimum.
     */
    constructor(urlPath: String, connectTmoutMills: Long, readTmoutMills: Long) : this(urlPath){
        Log.v(TAG, "constructor 3")
        dispatcher = null
        connectTimeoutMs = connectTmoutMills
        readTimeoutMs = readTmoutMills
        connect()
    }

    /**
     * The headers must be set before `connect` because the request is built from them there.
     */
    constructor(urlPath: String, connectTmoutMills: Long, readTmoutMills: Long, headers: HashMap<String,String>) : this(urlPath){
        Log.v(TAG, "constructor 4")
        dispatcher = null
        connectTimeoutMs = connectTmoutMills
        readTimeoutMs = readTmoutMills
        this.headers = headers
        connect()
    }

    //connect download
    fun connect() {
        Log.v(TAG, "connect")

        // Results are reset first, so a failed attempt leaves connected false, responseCode -1,
        // contentLength -1 and inputStream null.
        connected = false
        responseCode = -1
        contentLength = -1
        inputStream = null

        try {
            // The prefix check is case-sensitive, so a URL starting with "HTTPS" goes to the plain
            // client.
            httpClient = if (url.startsWith("https")) {
                ClientFactory.createHttpsClient(dispatcher, connectTimeoutMs, readTimeoutMs, cache)
            } else {
                ClientFactory.createHttpClient(dispatcher, connectTimeoutMs, readTimeoutMs, cache)
            }

            val requestBuilder = HttpRequest.Builder()
            requestBuilder.url(url)
            // `header` replaces any earlier value of the same name on the builder.
            headers?.forEach { entry ->
                requestBuilder.header(entry.key, entry.value)
            }
            val request = requestBuilder.build()

            // `execute` blocks the calling thread until the response headers arrive or a timeout
            // fires.
            response = HttpCall(httpClient, request, false).execute()
            // isSuccessful is true for codes 200 to 299.
            connected = response?.isSuccessful ?: false
            responseCode = response?.code ?: -1

            Log.v(TAG, "request connect isConnectSuccess:$connected, code:$responseCode")

            // The body is exposed only for code 200; other 2xx codes such as 206 leave inputStream
            // null and contentLength -1. OkHttp reports -1 as the length when it is unknown.
            if (connected && responseCode == HttpURLConnection.HTTP_OK) {
                contentLength = response?.body?.contentLength() ?: 0
                inputStream = response?.body?.byteStream()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "connect error: $e")
        }
    }

    //disconnect
    fun disconnect() {
        // Closing releases the body stream and the connection; when no response was received it
        // does nothing.
        response?.close()
    }

    fun getHeader(name: String): String? {
        // Returns null when there is no response or the header is absent.
        return response?.header(name)
    }

}
