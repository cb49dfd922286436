/*
 * Returns a page of VOD or series contents for a category and mode, with offset and next on
 * success, or the ApiError on failure.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

interface StkVodContentsListener {
    fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, mode: Int, offset: Int, next: Int, entries: List<VodContentEntity>)
    fun onFail(server: StkServer, isSeries: Boolean, categoryId: String, mode: Int, error: ApiError)
}
