/*
 * Returns StkVodQuality entries for a season's episodes, keyed by categoryId, tmdbId, seriesId and
 * seasonId; success also carries offset and next.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodQuality

interface StkVodEpisodeQualityListener {
    fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, tmdbId: String, seriesId: String, seasonId: String, mode: Int, offset: Int, next: Int, entries: List<StkVodQuality>)
    fun onFail(server: StkServer, isSeries: Boolean, categoryId: String, tmdbId: String, seriesId: String, seasonId: String, mode: Int, error: ApiError)
}
