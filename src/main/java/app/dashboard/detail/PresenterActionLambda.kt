/*
 * Handles a callback that passes an action view holder and an action. It launches a
 * LoadSucceedSuspendLambda tied to the fragment's view lifecycle, which looks up the detail's
 * favorite state and binds it to that holder.
 */
package app.dashboard.detail

import app.presenters.ActionPresenter
import app.util4.AppUtils
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Lambda
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment
import tv.solvinia.stream.model.Detail

class PresenterActionLambda(
    val fragment: DashboardDetailRowFragment,
    val detail: Detail
) : Lambda<Unit>(2), Function2<ActionPresenter.ActionViewHolder, ActionPresenter.Action, Unit> {
    override fun invoke(presenter: ActionPresenter.ActionViewHolder, action: ActionPresenter.Action) {
        AppUtils.launchWithLifecycle(fragment.viewLifecycleOwner) {
            suspendCoroutineUninterceptedOrReturn<Any?> {
                // Starts a fresh copy through invoke and hands it the current continuation.
                LoadSucceedSuspendLambda(detail, presenter, action, null).invoke(this, it)
            }
        }
    }
}
