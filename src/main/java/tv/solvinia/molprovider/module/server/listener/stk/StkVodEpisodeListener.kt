/*
 * Returns StkVodEpisode items for one season, with the same keys and offset, next and limit values
 * as the VodContentEntity-based series episode listener.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

interface StkVodEpisodeListener {
    fun onSuccess(server: StkServer, categoryId: String, seriesId: String, seasonId: String, mode: Int, offset: Int, next: Int, limit: Int, entries: List<StkVodEpisode>)
    fun onFail(server: StkServer, categoryId: String, seriesId: String, seasonId: String, mode: Int, error: ApiError)
}
