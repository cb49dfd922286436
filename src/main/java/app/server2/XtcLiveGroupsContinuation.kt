/*
 * A Continuation that calls requestLiveGroups on the companion again, with itself as the
 * continuation, each time it is resumed. It then passes a final value or a thrown error on to
 * completion.
 */
package app.server2

import app.net.error.XtcService
import java.util.HashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class XtcLiveGroupsContinuation(
    val companionObject: XtcServer.Companion,
    private val completion: Continuation<Any?>,
) : Continuation<Any?> {
    /**
     * It borrows the caller's context, so the call runs under the caller's dispatcher and Job.
     */
    override val context: CoroutineContext
        get() = completion.context

    var pendingResult: Any? = null
    var playlistId: String? = null
    var categoryId: String? = null
    var params: HashMap<String, String>? = null
    var pageIndex: Int = 0
    var pageSize: Int = 0
    var result: XtcService? = null
    var resumeState: Int = 0

    override fun resumeWith(result: kotlin.Result<Any?>) {
        pendingResult = result
        // This sets the top bit and keeps the lower ones, e.g. 1 becomes Int.MIN_VALUE or 1 =
        // -2147483647.
        resumeState = resumeState or Int.MIN_VALUE
        val outcome = try {
            companionObject.requestLiveGroups(0, null, null, this, null)
        } catch (e: Throwable) {
            completion.resumeWith(kotlin.Result.failure(e))
            // The return stops completion from also being resumed with a success.
            return
        }
        // resume the caller when the call finished without suspending
        if (outcome !== COROUTINE_SUSPENDED) {
            completion.resumeWith(kotlin.Result.success(outcome))
        }
    }
}
