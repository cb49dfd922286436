/*
 * Function object that rebinds an action view holder with the detail's favorite state.
 */
package app.search.detail

import app.presenters.ActionPresenter
import app.util4.AppUtils
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment
import tv.solvinia.stream.model.Detail

class LoadSucceedLambda(
    private val fragment: StreamSearchDetailFragment,
    private val detail: Detail,
) : (ActionPresenter.ActionViewHolder, ActionPresenter.Action) -> Unit {
    override fun invoke(presenter: ActionPresenter.ActionViewHolder, action: ActionPresenter.Action) {
        // The bind runs inside a coroutine tied to the fragment's view lifecycle, so isFavorite is
        // read when the block runs, not when invoke is called.
        AppUtils.launchWithLifecycle(viewLifecycleOwner = fragment.viewLifecycleOwner) {
            presenter.bind(action, detail.isFavorite())
        }
    }
}
