/*
 * Holds what DashboardDetailRowFragment.populateChooseEpisode needs after a suspension: an untyped
 * owner and items value, the detail, the resumed value and the step label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment
import tv.solvinia.stream.model.Detail

// Suspension state of DashboardDetailRowFragment.populateChooseEpisode.
class PopulateChooseEpisodeContinuation(
    val fragment: DashboardDetailRowFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var owner: Any? = null

    @JvmField
    var items: Any? = null

    @JvmField
    var detail: Detail? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        // Both arguments are null here; the call carries this object, whose label now has the sign
        // bit set, as its continuation.
        return fragment.populateChooseEpisode(null, null, this)
    }
}
