/*
 * Sets Glide up so that images loaded from a GlideUrl are fetched through one OkHttp client built
 * here. The client uses TLS 1.2 with the platform's default trust managers and five-second
 * connect, read and write timeouts. An interceptor hands each request chain to
 * AppUtils.executeRequest. registerComponents builds the client when Glide calls it, then replaces
 * Glide's GlideUrl-to-InputStream loader with one backed by that client.
 */
package tv.solvinia.mol3.glide

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.AppUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import app.util.AppHelpers

class HttpsImageModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        AppHelpers.logDebug(TAG, "registerComponents >> $glide")
        // Every image request made through this client passes its chain to AppUtils.executeRequest.
        val interceptor = Interceptor { AppUtils.executeRequest(it) }

        val httpClient = try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                init(null as KeyStore?)
            }
            val trustManagers = trustManagerFactory.trustManagers
            val sslContext = SSLContext.getInstance("TLSv1.2").apply {
                init(null, trustManagers, SecureRandom())
            }

            OkHttpClient.Builder().apply {
                // OkHttp needs the trust manager that matches the socket factory. The first one
                // from the default factory is used, and the cast fails unless it is an
                // X509TrustManager.
                sslSocketFactory(sslContext.socketFactory, trustManagers[0] as X509TrustManager)
                connectTimeout(5000L, TimeUnit.MILLISECONDS)
                readTimeout(5000L, TimeUnit.MILLISECONDS)
                writeTimeout(5000L, TimeUnit.MILLISECONDS)
                addInterceptor(interceptor)
            }.build()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Ok3Downloader", "createHttpsClient error - $e")
            // Rethrowing skips the loader replacement below, so no loader built from this client
            // is registered.
            throw e
        }

        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(httpClient))
    }

    companion object {
        private const val TAG = "HttpsImageModule"
    }
}
