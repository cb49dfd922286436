/*
 * Saves the state of DashboardDetailRowFragment.populateWatch across a suspension, namely the
 * fragment, the items list and the detail. When resumed it re-enters populateWatch with itself as
 * the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment
import tv.solvinia.stream.model.Detail

// Suspension state of DashboardDetailRowFragment.populateWatch.
class PopulateWatchContinuation(
    val fragment: DashboardDetailRowFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var owner: DashboardDetailRowFragment? = null

    @JvmField
    var items: List<*>? = null

    @JvmField
    var detail: Detail? = null

    @JvmField
    var result: Any? = null

    /**
     * Step number of populateWatch; once invokeSuspend has set the top bit, only the low bits hold
     * the step.
     */
    @JvmField
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return fragment.populateWatch(null, null, this)
    }
}
