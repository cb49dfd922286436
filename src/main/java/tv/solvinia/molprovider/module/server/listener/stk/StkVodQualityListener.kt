/*
 * Returns StkVodQuality entries for a title keyed by categoryId and tmdbId, the season-free
 * counterpart of the episode quality listener, with offset and next on success.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodQuality

interface StkVodQualityListener {
    fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, tmdbId: String, mode: Int, offset: Int, next: Int, qualities: List<StkVodQuality>)
    fun onFail(server: StkServer, isSeries: Boolean, categoryId: String, tmdbId: String, mode: Int, error: ApiError)
}
