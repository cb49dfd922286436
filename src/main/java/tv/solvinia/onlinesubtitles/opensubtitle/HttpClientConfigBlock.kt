/*
 * Configures a Ktor client on the OkHttp engine so that each request carries an Api-key header and
 * a fixed user agent, and JSON bodies go through the Json instance held by the given
 * OpenSubtitleApi.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.header
import io.ktor.http.userAgent

private class HttpClientConfigBlock(
    private val api: OpenSubtitleApi
) : Function1<HttpClientConfig<OkHttpConfig>, Unit> {

    override fun invoke(p1: HttpClientConfig<OkHttpConfig>) {

        // defaultRequest applies these headers to every request this client builds, so call sites
        // need not add them.
        p1.defaultRequest {
            header(
                "Api-key",
                "YOUR_API_KEY"
            )
            userAgent("MyTvOnline/1.0.0")
        }

        p1.install(JsonFeature) {
            serializer = KotlinxSerializer(api.json)
        }
    }

}
