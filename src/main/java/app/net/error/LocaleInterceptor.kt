package app.net.error

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the user's language to every request as the "language" query parameter. parts is how much
 * of the locale is sent: 1 the language alone ("de"), 2 language and country ("de-DE") when the
 * locale has a country.
 */
class LocaleInterceptor(private val locale: Locale, private val parts: Int) : Interceptor {

    private val language: String
        get() = if (parts >= 2 && locale.country.isNotEmpty()) {
            "${locale.language}-${locale.country}"
        } else {
            locale.language
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().setQueryParameter("language", language).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
