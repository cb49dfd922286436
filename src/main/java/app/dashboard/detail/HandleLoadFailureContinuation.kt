/*
 * Keeps the suspension state of DashboardDetailRowFragment.handleLoadFailure: the saved fragment
 * reference, the step label and the value the coroutine resumes with.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment

// Suspension state of DashboardDetailRowFragment.handleLoadFailure.
class HandleLoadFailureContinuation(
    val fragment: DashboardDetailRowFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var owner: DashboardDetailRowFragment? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        // Re-enters handleLoadFailure through its static form, passing the fragment explicitly and
        // this object as the continuation, whose label still holds the step reached before the
        // pause.
        return DashboardDetailRowFragment.handleLoadFailure(fragment, this)
    }
}
