/*
 * Returns VOD or series search results for a keyword within a category and mode. Success adds
 * offset and total, and both callbacks repeat the keyword.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

interface StkVodContentsSearchListener {
    fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, mode: Int, keyword: String, offset: Int, total: Int, entries: List<VodContentEntity>)
    fun onFail(server: StkServer, isSeries: Boolean, categoryId: String, mode: Int, keyword: String, error: ApiError)
}
