/*
 * Returns the seasons of one series as a mutable list of VodContentEntity, or the ApiError, with
 * the category and series IDs on both callbacks.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

interface StkSeriesSeasonListener {
    fun onSuccess(server: StkServer, categoryId: String, seriesId: String, seasons: MutableList<VodContentEntity>)
    fun onFail(server: StkServer, categoryId: String, seriesId: String, error: ApiError)
}
