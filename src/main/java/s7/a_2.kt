/*
 * Sends TLS socket setup and the negotiated-protocol query to the first entry of c that accepts
 * the socket. It also builds a certificate-chain helper from Android's X509TrustManagerExtensions
 * and asks NetworkSecurityPolicy whether cleartext traffic is allowed for a host. The list c is
 * fixed at construction.
 */
package s7

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import k7.x_2
import t7.i_2
import t7.j_2

class a_2 : h_2() {
    /**
     * The first entry is added only when h_2.a_2.c() is true, and listOfNotNull drops it
     * otherwise. Entries whose b() is false are removed.
     */
    @JvmField
    val c: List<j_2> =
        listOfNotNull<j_2>(
            if (h_2.a_2.c()) t7.a_2()
            else null,
            i_2(t7.f_2.f),
            i_2(t7.h_2.a),
            i_2(t7.g_2.a)
        ).filter { it.b() }

    override fun b(trustManager: X509TrustManager): v7.c_2 {
        val extensions = try {
            // Android throws IllegalArgumentException for trust managers it cannot wrap; that case
            // falls back to super.b.
            X509TrustManagerExtensions(trustManager)
        } catch (e: IllegalArgumentException) {
            null
        }

        val cleaner = if (extensions != null) {
            t7.b_2(trustManager, extensions)
        } else {
            null
        }
        return cleaner ?: super.b(trustManager)
    }

    override fun d(socket: SSLSocket, hostname: String?, protocols: List<x_2>) {
        // If no entry accepts the socket, nothing is configured and e returns null.
        c.firstOrNull { it.a(socket) }?.d(socket, hostname, protocols)
    }

    override fun e(socket: SSLSocket): String? {
        return c.firstOrNull { it.a(socket) }?.c(socket)
    }

    @SuppressLint("NewApi")
    override fun f(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object {
        @JvmField
        val d: Boolean = h_2.a_2.c()
    }
}
