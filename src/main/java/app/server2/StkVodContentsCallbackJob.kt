/*
 * Delivers a VOD content page result to a StkVodContentsListener: onFail with the error when one
 * is set, otherwise onSuccess with total, max and contents. It runs without suspending and always
 * returns 16391, the code StkVodContentsJob queues it under.
 */
package app.server2

import app.net.error.VodContentPageResult
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener

internal class StkVodContentsCallbackJob(
    private val vodContentPageResult: VodContentPageResult,
    val listener: StkVodContentsListener,
    val server: StkServer,
    val forceRefresh: Boolean,
    val categoryId: String?,
    val page: Int,
) {
    fun run(): Int {
        // On failure a null categoryId is sent as an empty string; the success branch needs a
        // non-null categoryId and contents, which StkVodContentsJob only skips checking once both
        // are valid.
        vodContentPageResult.error?.let {
            listener.onFail(
                server,
                forceRefresh,
                categoryId.orEmpty(),
                page,
                it
            )
        } ?: kotlin.run {
            listener.onSuccess(
                server,
                forceRefresh,
                categoryId!!,
                page,
                vodContentPageResult.total,
                vodContentPageResult.max,
                vodContentPageResult.contents!!
            )
        }
        return 16391
    }
}
