/*
 * Saves the locals of DashboardDetailRowFragment.buildActions across a suspension: the fragment,
 * the detail and two presenter values. When resumed it stores the resumed value and calls
 * buildActions again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment
import tv.solvinia.stream.model.Detail

// Suspension state of DashboardDetailRowFragment.buildActions.
class BuildActionsContinuation(
    val fragment: DashboardDetailRowFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var owner: DashboardDetailRowFragment? = null

    @JvmField
    var detail: Detail? = null

    @JvmField
    var presenter: v5.a_2? = null

    @JvmField
    var action: v5.a_2? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the top bit and keeps the step number in the low bits, so label 1 becomes
        // -2147483647; the top bit flags this call as a resume.
        label = label or Int.MIN_VALUE
        return fragment.buildActions(null, this)
    }
}
