/*
 * Runs one subtitle search as a producer. It registers a listener, starts the search on the IO
 * dispatcher, cancels the producer if the search was not requested, and then suspends until the
 * channel closes. The listener is set before the search starts so that early results are caught,
 * and it is cleared when the producer ends.
 */
package subtitle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType
import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultViewModel
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle

/**
 * Bridges DravaBex's listener callbacks into a ProducerScope of result lists.
 */
class SearchInternalJob(
    private val model: SearchResultViewModel,
    private val source: SearchResultSource
) {
    suspend fun run(collector: ProducerScope<List<Subtitle>>) {
        model.dravaBex.setOnListener(object : DravaBex.Listener {

            override fun onSearchFinished(
                status: OSStatus,
                subtitles: List<Subtitle>?
            ) {
                // A null result becomes an empty list; trySend does not suspend, so a result the
                // channel cannot take is dropped.
                collector.trySend(subtitles ?: emptyList())
            }

            // Errors send nothing, so the producer stays open until it is closed or cancelled.
            override fun onErrorOccurred(error: Int?) {
                // No-op
            }

            override fun onSignInFinished(status: OSStatus, latestDownloadCount: Int, id: String, pw: String) {
                // No-op
            }

            override fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String) {
                // No-op
            }

            override fun onDownloadFinished(status: OSStatus, path: String) {
                // No-op
            }
        })

        val isSearchRequested = withContext(Dispatchers.IO) {
            model.dravaBex.search(
                source.seasonNumber,
                source.episodeNumber,
                if (source.searchType is SearchType.TmdbId) model.sourceInfo.tmdbId else -1,
                if (source.searchType is SearchType.Text) source.searchType.query else "",
                source.attribute.languageCode
            )
        }

        if (!isSearchRequested) {
            // Cancelling the producer closes the channel, so a search that was not requested ends
            // the flow with no emission.
            collector.cancel()
        }
        // awaitClose keeps the producer alive for later callbacks; its block runs on close or on
        // cancellation, so the listener is always removed.
        collector.awaitClose {
            model.dravaBex.setOnListener(null)
        }
    }
}
