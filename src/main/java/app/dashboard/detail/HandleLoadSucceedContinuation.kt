/*
 * Carries the state of DashboardDetailRowFragment.handleLoadSucceed between suspensions: the
 * detail, an ArrayObjectAdapter row and a ResolveInfo saved from before the pause, plus the
 * resumed value and the step label. When resumed it calls handleLoadSucceed again through its
 * static form with this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.dashboard.detail

import android.content.pm.ResolveInfo
import androidx.leanback.widget.ArrayObjectAdapter
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment
import tv.solvinia.stream.model.Detail

// Suspension state of DashboardDetailRowFragment.handleLoadSucceed.
class HandleLoadSucceedContinuation(
    val fragment: DashboardDetailRowFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var owner: DashboardDetailRowFragment? = null

    @JvmField
    var detail: Detail? = null

    @JvmField
    var row: ArrayObjectAdapter? = null

    @JvmField
    var resolveInfo: ResolveInfo? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Works like the other continuations here: the sign bit is set and the low bits keep the
        // step.
        label = label or Int.MIN_VALUE
        return DashboardDetailRowFragment.handleLoadSucceed(fragment, null, this)
    }
}
