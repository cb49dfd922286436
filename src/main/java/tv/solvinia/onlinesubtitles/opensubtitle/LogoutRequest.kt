/*
 * Sends a DELETE to the logout path under OpenSubtitleApi.BASE_URL through the api's shared client
 * and returns the executed response.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod

private suspend fun logout(api: OpenSubtitleApi, token: String): HttpResponse =
    api.httpClient.request<HttpStatement>(
        OpenSubtitleApi.BASE_URL + "/logout"
    ) {
        // The token becomes the Authorization header value exactly as given, with no scheme prefix
        // added.
        method = HttpMethod.Delete
        header(
            HttpHeaders.Authorization,
            token
        )
    }.execute()
