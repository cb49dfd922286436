/*
 * Turns a detail response's runtime into milliseconds, choosing the source field by the stream
 * type of the held detail: movies use runtime, EmptyContent2 uses the first entry of the episode
 * runtime list, and any other type yields -1.
 */
package app.filter

import app.content.ContentType2
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.tmdb.response.DetailResponse

class RuntimeMillisSelector(private val detail: Detail) : (DetailResponse) -> Long? {
    // Converts the runtime in minutes to milliseconds; -1 stands for an unknown runtime.
    override fun invoke(response: DetailResponse): Long? {
        return when (detail.identifier.streamType) {
            ContentType2.MovieContent -> {
                val runtime = response.runtime
                // For example, 90 minutes gives 90 * 60 * 1000 = 5,400,000 ms, while 0 and -1 both
                // map to -1.
                if (runtime == -1 || runtime == 0) -1L else runtime * 60 * 1000L
            }

            ContentType2.EmptyContent2 -> {
                val episodeRuntime = response.episodeRunTime.firstOrNull()
                // An empty episode runtime list also yields -1.
                val runtime = episodeRuntime ?: return -1L
                if (runtime == -1 || runtime == 0) -1L else runtime * 60 * 1000L
            }

            else -> -1L
        }
    }
}
