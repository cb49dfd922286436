/*
 * Each call builds a fresh StalkerTvPagingSource from the TV source's api, manager and callback.
 * It records the new source in playbackState, so the next call can find and cancel it.
 */
package app.stalker.streamsource

import app.stalker.paging.StalkerTvPagingSource
import tv.solvinia.stream.model.Detail

internal class ServerPlaybackRequestProvider(
    private val source: StalkerTvStreamSource,
    private val detail: Detail
) : () -> StalkerTvPagingSource {
    override fun invoke(): StalkerTvPagingSource {
        // The previous paging source is cancelled before a new one replaces it.
        source.playbackState?.cancel()
        // Stored through also before returning, so playbackState always holds the most recently
        // built source.
        return StalkerTvPagingSource(
            detail = detail,
            api = source.api,
            manager = source.manager,
            callback = source.callback
        ).also { source.playbackState = it }
    }
}
