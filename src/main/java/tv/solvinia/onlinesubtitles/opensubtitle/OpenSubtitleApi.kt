/*
 * Wraps a subtitle REST service behind a Ktor client on OkHttp, offering login, logout, search and
 * download. None of the methods returns a result: each reports back through the listener with an
 * OSStatus. A successful login stores the bearer token in a private field; logout sends and clears
 * it, and download attaches it when present, so login should come before any download that needs
 * an account. Download first posts for a link and then streams that link into a local file. HTTP
 * error codes become statuses built from the code, and unresolved hosts become NetworkError.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.ResponseException
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.Subtitle
import tv.solvinia.onlinesubtitles.opensubtitle.request.DownloadRequest
import tv.solvinia.onlinesubtitles.opensubtitle.request.LoginRequest
import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadErrorResponse
import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadResponse
import tv.solvinia.onlinesubtitles.opensubtitle.response.LoginResponse
import tv.solvinia.onlinesubtitles.opensubtitle.response.SearchResponse

class OpenSubtitleApi(private var listener: DravaBexListener) {

    /**
     * Unknown keys are ignored so that response fields missing from the data classes don't fail
     * decoding; the same instance backs the client serializer and the manual error decode in
     * download.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * Because of defaultRequest, every request from this client carries the User-Agent and API key
     * headers.
     */
    val httpClient = HttpClient(OkHttp) {
        install(JsonFeature) {
            serializer = KotlinxSerializer(json)
        }
        defaultRequest {
            header(HttpHeaders.UserAgent, USER_AGENT)
            header(API_KEY_HEADER, API_KEY)
        }
    }

    /**
     * Set only by a successful login; it stays null before that and after a successful logout.
     */
    private var token: String? = null

    /**
     * The tag and credentials are passed back unchanged in every callback, so the caller can match
     * the result to its request.
     */
    suspend fun login(tag: Int, userName: String, password: String) {
        try {
            val response = httpClient.post<LoginResponse>(BASE_URL + "/login") {
                contentType(ContentType.Application.Json)
                body = LoginRequest(userName, password)
            }
            Log.d(TAG, "login Succeed $response")
            token = response.token
            listener.onSignInFinished(OSStatus.Ok, tag, userName, password)
        } catch (exception: ResponseException) {
            Log.d(TAG, "login Failure ${exception.message}")
            listener.onSignInFinished(
                OSStatus.fromMessage(
                    exception.response.status.value,
                    exception.response.status.description
                ),
                tag,
                userName,
                password
            )
        } catch (e: UnresolvedAddressException) {
            // A host name that can't be resolved is reported as NetworkError rather than through
            // an HTTP status.
            Log.d(TAG, "login Failure ${e.message}")
            listener.onSignInFinished(OSStatus.NetworkError, tag, userName, password)
        }catch (e: Exception) {
            Log.d(TAG, "login unknown Failure ${e.message}")
            // Any other failure gets code -1, and the exception message may be null here.
            listener.onSignInFinished(OSStatus.fromMessage(-1, e.message), tag, userName, password)
        }
    }

    suspend fun logout() {
        try {
            // With no token, logout sends no request at all.
            token?.let { token ->
                withContext(Dispatchers.Default) {
                    httpClient.delete<HttpResponse>(BASE_URL + "/logout") {
                        contentType(ContentType.Application.Json)
                        header(AUTHORIZATION, "$BEARER $token")
                    }
                }
                // Reached only if the delete call returned without throwing.
                this.token = null
            }
        } catch (exception: Exception) {
            // A failed logout is ignored; the token is kept.
        }
    }

    suspend fun search(
        season: Int?,
        episode: Int?,
        tmdb: Int? = null,
        query: String? = null,
        language: String?
    ) {
        try {
            val result = httpClient.get<SearchResponse>(BASE_URL + "/subtitles") {
                // -1 is treated the same as null, so tmdb_id is left out of the query.
                if (tmdb != -1 && tmdb != null) {
                    parameter(TMDB_ID, tmdb)
                }

                // An empty or null query is left out instead of being sent blank.
                if (query != "" && query != null) {
                    parameter(QUERY, query)
                }

                // A negative season or episode switches the search to movie. For example,
                // season=-1 and episode=3 gives type=movie with no season or episode numbers,
                // while season=null and episode=null still gives type=episode. Ktor's parameter()
                // skips null values, so null numbers are never sent.
                if ((season == null || season >= 0) && (episode == null || episode >= 0)) {
                    parameter(SEASON_NUMBER, season)
                    parameter(EPISODE_NUMBER, episode)
                    parameter(TYPE, EPISODE)
                } else {
                    parameter(TYPE, MOVIE)
                }
                // A null language is likewise left out by parameter().
                parameter(LANGUAGES, language);
                parameter(ORDER_BY, RATINGS)
                // Only the first page of results is requested, ordered by ratings.
                parameter(PAGE, PAGE_1)
            }
            Log.d(TAG, "result $result")
            listener.onSearchFinished(OSStatus.Ok, result.asSubtitle())

        } catch (exception: ResponseException) {
            Log.d(TAG, "ResponseException ${exception.message}")
            listener.onSearchFinished(
                OSStatus.fromMessage(
                    exception.response.status.value,
                    exception.response.status.description
                ), null
            )
        } catch (exception: UnresolvedAddressException) {
            Log.d(TAG, "UnresolvedAddressException ${exception.message}")
            listener.onSearchFinished(OSStatus.NetworkError, null)
        } catch (e: Exception) {
            Log.d(TAG, "Exception ${e.message}")
            // Unlike login, this goes straight to UnknownError with an empty string for a null
            // message.
            listener.onSearchFinished(OSStatus.UnknownError(-1, e.message ?: ""), null)
        }
    }

    suspend fun download(subtitleId: Int, dest: String) {
        // The success path and each catch branch assign this before the finally block reports it.
        lateinit var status: OSStatus
        withContext(Dispatchers.Default) {
            try {
                val downloadResponse =
                    httpClient.post<DownloadResponse>(BASE_URL + "/download") {
                        contentType(ContentType.Application.Json)
                        // The download is still attempted without a token, just without the
                        // Authorization header.
                        token?.let { header(AUTHORIZATION, "$BEARER $it") }
                        body = DownloadRequest(subtitleId)
                    }

                Log.d(TAG, "download Succeed $downloadResponse")
                val inputStream =
                    URL(downloadResponse.link).openConnection().getInputStream()
                val file = File(dest)
                // use() closes both streams even when the copy fails partway.
                inputStream.use { input ->
                    file.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                status = OSStatus.Ok
            } catch (exception: ResponseException) {

                // The error body is read as text here so it can be decoded by hand below.
                val errorJson = exception.response.readText()
                Log.d(
                    TAG,
                    "download error message : ${exception.message} / errorJson : $errorJson / " +
                            "description :  ${exception.response.status.description} / " +
                            "code : ${exception.response.status.value}"
                )
                // For 5xx the HTTP status description is used; any other code has its body decoded
                // as a DownloadErrorResponse, or uses the status description if the body doesn't match.
                status = if (exception.response.status.value >= 500) {
                    OSStatus.ServerError(
                        exception.response.status.value,
                        exception.response.status.description
                    )
                } else {
                    runCatching {
                        OSStatus.fromResponse(
                            exception.response.status.value,
                            json.decodeFromString(DownloadErrorResponse.serializer(), errorJson)
                        )
                    }.getOrElse {
                        OSStatus.fromMessage(
                            exception.response.status.value,
                            exception.response.status.description
                        )
                    }
                }

            } catch (exception: IOException) {
                // Failures while opening the link or writing the file land here.
                status = OSStatus.FileIO
            } catch (exception: IllegalStateException) {
                status = OSStatus.UnknownError(-1, "IllegalStateException")
            } catch (e: Exception) {
                status = OSStatus.UnknownError(-1, e.message ?: "")
            } finally {
                // Runs on every path, so the listener hears about each download exactly once with
                // the same dest it was given.
                listener.onDownloadFinished(status, dest)
            }
        }
    }

    /**
     * Only the first three callbacks are called from this class; onErrorOccurred and
     * onRegisterFinished are not used here.
     */
    interface DravaBexListener {
        fun onSignInFinished(status: OSStatus, tag: Int, username: String, password: String)
        fun onSearchFinished(status: OSStatus, subtitles: List<Subtitle>?)
        fun onDownloadFinished(status: OSStatus, dest: String)
        fun onErrorOccurred(resultId: Int?)
        fun onRegisterFinished(status: OSStatus, stateLink: String, appName: String, id:String)
    }

    companion object {
        const val TAG = "OpenSubtitle"

        const val API_KEY = "YOUR_OPENSUBTITLES_API_KEY"
        /**
         * A system property can override the base URL, and it is read once when the companion
         * initialises. The !! cannot fail, because a non-null default is supplied.
         */
        val BASE_URL: String = System.getProperty("mol3.opensubtitles.url", "https://api.opensubtitles.com/api/v1")!!
        const val API_KEY_HEADER = "Api-key"
        const val USER_AGENT = "MyTvOnline/1.0.0"
        const val AUTHORIZATION = "Authorization"
        const val BEARER = "Bearer"

        const val TMDB_ID = "tmdb_id"
        const val QUERY = "query"
        const val TYPE = "type"

        const val MOVIE = "movie"
        const val EPISODE = "episode"
        const val SEASON_NUMBER = "season_number"
        const val EPISODE_NUMBER = "episode_number"

        const val LANGUAGES = "languages"

        const val ORDER_BY = "order_by"
        const val RATINGS = "ratings"

        const val PAGE = "page"
        /**
         * Kept as a string because it goes straight into the query.
         */
        const val PAGE_1 = "1"
    }
}
