/*
 * Each call builds a fresh StalkerSeasonPagingSource from the multi-series source's server api,
 * manager and listener. It records the new source in primaryStream so the next call can cancel it.
 */
package app.stalker.streamsource

import app.stalker.paging.BasePagingSource
import app.stalker.paging.StalkerSeasonPagingSource
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.model.Detail

internal class ServerSeasonRequestProvider(
    private val source: StalkerMultiSeriesStreamSource,
    private val detail: Detail,
    private val startPagePayload: BasePagingSource.LoadParams<StkVodSeason>,
    private val endPagePayload: BasePagingSource.LoadParams<StkVodSeason>
) : () -> StalkerSeasonPagingSource {
    /**
     * The same start and end payloads are passed on every call, so each regenerated paging source
     * begins from identical bounds.
     */
    override fun invoke(): StalkerSeasonPagingSource {
        // The previous paging source is cancelled before a new one replaces it.
        source.primaryStream?.cancel()
        // Stored through also before returning, so primaryStream always holds the newest source.
        return StalkerSeasonPagingSource(
            identifier = detail.identifier,
            api = source.serverApi,
            manager = source.serverManager,
            callback = source.serverListener,
            startPagePayload = startPagePayload,
            endPagePayload = endPagePayload
        ).also { source.primaryStream = it }
    }
}
