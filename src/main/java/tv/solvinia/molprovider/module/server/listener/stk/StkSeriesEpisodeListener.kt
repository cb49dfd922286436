/*
 * Returns series episodes as a mutable list of VodContentEntity for one category, series and
 * season. Success adds the offset, next and limit values, while failure echoes only the request
 * keys.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

interface StkSeriesEpisodeListener {
    fun onSuccess(server: StkServer, categoryId: String, seriesId: String, seasonId: String, mode: Int, offset: Int, next: Int, limit: Int, entries: MutableList<VodContentEntity>)
    fun onFail(server: StkServer, categoryId: String, seriesId: String, seasonId: String, mode: Int, error: ApiError)
}
