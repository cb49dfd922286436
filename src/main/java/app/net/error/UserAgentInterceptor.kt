package app.net.error

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request of a portal client with the portal's user agent. [scheme] tells the client
 * it serves: 0 plain http, 1 https.
 */
class UserAgentInterceptor(private val userAgent: String, val scheme: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .build()
        return chain.proceed(request)
    }
}
