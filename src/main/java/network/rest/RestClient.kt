package network.rest

import network.http.HttpClient
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Creates implementations of REST interfaces for one base URL.
 */
class RestClient private constructor(private val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    class Builder {
        /**
         * The HTTP client requests go through; a plain client when none is set.
         */
        var client: HttpClient? = null
        val converterFactories: MutableList<Converter.Factory> = ArrayList()
        private var baseUrl: String? = null

        fun baseUrl(url: String): Builder {
            baseUrl = url
            return this
        }

        fun build(): RestClient {
            val url = checkNotNull(baseUrl) { "Base URL required." }
            val builder = Retrofit.Builder()
                .baseUrl(url)
                .client(client?.okHttpClient ?: OkHttpClient())
            converterFactories.forEach { builder.addConverterFactory(it) }
            return RestClient(builder.build())
        }
    }
}
