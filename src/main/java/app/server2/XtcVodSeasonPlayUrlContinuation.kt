/*
 * A Continuation that re-enters owner.seriesPlayUrl with itself whenever it is resumed. It
 * forwards the final value, or any throwable, to completion.
 */
package app.server2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** xtcVodSeasonPlayUrl 의 중단 상태를 보관하는 continuation */
class XtcVodSeasonPlayUrlContinuation(
    val owner: XtcServer,
    private val completion: Continuation<Any?>,
) : Continuation<Any?> {
    /**
     * It takes the context from completion, so the work runs under the caller's dispatcher and
     * Job.
     */
    override val context: CoroutineContext
        get() = completion.context

    /**
     * This holds the kotlin.Result passed to resumeWith, kept as Any?.
     */
    var pendingResult: Any? = null

    var xtcServer: XtcServer? = null

    var vodId: String? = null

    var seasonId: String? = null

    var seasonUrl: String? = null

    var resumeState: Int = 0

    override fun resumeWith(result: kotlin.Result<Any?>) {
        pendingResult = result
        // Only the top bit is added, e.g. 2 becomes Int.MIN_VALUE or 2 = -2147483646.
        resumeState = resumeState or Int.MIN_VALUE
        val outcome = try {
            owner.seriesPlayUrl(null, null, this)
        } catch (e: Throwable) {
            completion.resumeWith(kotlin.Result.failure(e))
            // Returning here keeps completion from being resumed twice.
            return
        }
        // 중단 없이 끝나면 호출자를 재개
        if (outcome !== COROUTINE_SUSPENDED) {
            completion.resumeWith(kotlin.Result.success(outcome))
        }
    }
}
