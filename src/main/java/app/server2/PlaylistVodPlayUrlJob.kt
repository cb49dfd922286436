/*
 * Finds a VOD content row by server entity id and vodId and gives the row's vodId field to the
 * listener as the play URL. When the row or that value is missing or empty, the listener gets
 * CodeBodyError 1004 instead.
 */
package app.server2

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import app.net.error.CodeBodyError

class PlaylistVodPlayUrlJob internal constructor(
    private val server: PlaylistServer,
    private val vodId: String,
    private val listener: VodPlayUrlListener
) {
    suspend fun run(): Int {
        val vodContentEntity =
            MolProvider.getVodDb().vodContentDao().findByVodId(server.serverEntity.id, vodId)
        val playUrl = vodContentEntity?.vodId
        if (playUrl == null || playUrl.isEmpty()) {
            val error = CodeBodyError(1004, "${server.getServerId()}_${vodId}")
            listener.onFail(server.getServerId(), false, vodId, error)
            // job result code
            return 16387
        }
        // Both outcomes return the same code, so the caller learns the result only through the
        // listener.
        listener.onSuccess(server.getServerId(), false, vodId, playUrl)
        return 16387
    }
}
