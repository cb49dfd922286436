/*
 * Holds the shared state of one download and the TLS trust setup that subclasses use when they
 * open connections. Subclasses fill `connected`, `responseCode`, `contentLength`, `inputStream`
 * and `headers`, and read `url` and the two timeouts when they connect. The companion's
 * `trustManagers` array hands server certificate checks to the platform's default trust manager,
 * which is created on first use.
 */
package app.download

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.io.InputStream
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

abstract class Downloader(val url: String) {
    companion object {
        /**
         * Initialising the factory with a null KeyStore makes it use the platform's default trust
         * store; the first X509 manager it yields is kept for the lifetime of the process.
         */
        private val platformTrustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        /**
         * Shared by every downloader; its single element is what the HTTPS client factory
         * installs.
         */
        val trustManagers =
            arrayOf<TrustManager>(object : X509TrustManager {
                override fun checkClientTrusted(
                    certificates: Array<X509Certificate>?,
                    authType: String?
                ) {
                    // Null or empty arguments are rejected before any certificate is looked at.
                    if (certificates == null || certificates.isEmpty()) {
                        throw IllegalArgumentException("Certificate is null or empty")
                    }
                    if (authType == null || authType.isEmpty()) {
                        throw IllegalArgumentException("Authtype is null or empty")
                    }

                    // The validity period of the first certificate in the chain is checked, and
                    // any failure is rethrown as a CertificateException.
                    try {
                        certificates[0].checkValidity()
                    } catch (e: Exception) {
                        throw CertificateException("Certificate is not valid or trusted")
                    }
                }

                override fun checkServerTrusted(
                    certificates: Array<X509Certificate>?,
                    authType: String?
                ) {
                    platformTrustManager.checkServerTrusted(certificates, authType)
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    return platformTrustManager.acceptedIssuers
                }
            },)
    }

    var connected: Boolean = false
    var contentLength: Long = 0
    var inputStream: InputStream? = null
    var headers: HashMap<String, String>? = null
    /**
     * -1 means no response has been received yet.
     */
    var responseCode: Int = -1

    /**
     * 60 * 2 * 1000 = 120000 ms, which is two minutes.
     */
    var connectTimeoutMs:Long = 60 * 2 * 1000
    var readTimeoutMs:Long = 60 * 2 * 1000
}
