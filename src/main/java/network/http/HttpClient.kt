package network.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * An HTTP client built from a Builder; every request passes the builder's interceptors in order.
 */
class HttpClient(builder: Builder) {
    class Builder {
        val interceptors: MutableList<Interceptor> = ArrayList()
    }

    val okHttpClient: OkHttpClient = OkHttpClient.Builder().apply {
        builder.interceptors.forEach { addInterceptor(it) }
    }.build()
}
