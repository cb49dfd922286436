/*
 * Returns VOD or series contents filtered by letter, genre, year and sort order. Every filter is
 * repeated on both callbacks, and success adds offset and total with the entries.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

interface StkVodContentsFilterListener {
    fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, mode: Int, letter: String, genre: String, year: String, sortedBy: String, offset: Int, total: Int, entries: List<VodContentEntity>)
    fun onFail(server: StkServer, isSeries: Boolean, categoryId: String, mode: Int, letter: String, genre: String, year: String, sortedBy: String, error: ApiError)
}
