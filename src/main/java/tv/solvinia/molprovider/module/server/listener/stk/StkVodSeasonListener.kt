/*
 * Returns StkVodSeason items for one series, or the ApiError, as the typed counterpart of the
 * VodContentEntity-based season listener.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.vod.StkVodSeason

interface StkVodSeasonListener {
    fun onSuccess(server: StkServer, categoryId: String, seriesId: String, seasons: List<StkVodSeason>)
    fun onFail(server: StkServer, categoryId: String, seriesId: String, error: ApiError)
}
