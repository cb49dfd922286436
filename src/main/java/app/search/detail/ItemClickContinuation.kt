/*
 * Handles a click on an action item by calling the matching fragment handler or navigating.
 * Restart actions go to the playback or quality screens, the all-episodes action goes to the
 * series screen, and the favorite action is toggled through AppUtils. Any other action is ignored.
 */
package app.search.detail

import app.presenters.ActionPresenter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import app.util4.AppUtils
import dashboard.DashboardToPlaybackDirections
import dashboard.DashboardToQualityDirections
import dashboard.DashboardToSeriesDirections
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment

class ItemClickContinuation(
    private val fragment: StreamSearchDetailFragment,
    private val itemViewHolder: Presenter.ViewHolder,
    private val item: Any,
) {
    suspend fun run() {
        // Both casts are unchecked: a holder that is not an ActionViewHolder, or an item that is
        // not an Action, makes run throw ClassCastException.
        val viewHolder = itemViewHolder as ActionPresenter.ActionViewHolder
        val action = item as ActionPresenter.Action
        when (action) {
            is ActionPresenter.Action.WatchAction -> fragment.handleWatch(action)
            is ActionPresenter.Action.ContinueAction -> fragment.handleContinue(action)
            is ActionPresenter.Action.RestartAction -> {
                // Used as an expression, this when must cover every RestartAction subtype, and its
                // result feeds the single navigate call below.
                val direction = when (action) {
                    is ActionPresenter.Action.RestartAction.WatchRestart,
                    is ActionPresenter.Action.RestartAction.EpisodeRestart,
                    -> {
                        val detail = action.payload
                        val typeCode = detail.identifier.streamType
                        // The playback route takes the stream type as its enum name string.
                        DashboardToPlaybackDirections(typeCode.name, detail, null, false)
                    }
                    is ActionPresenter.Action.RestartAction.QualityRestart,
                    is ActionPresenter.Action.RestartAction.QualityEpisodeRestart,
                    -> {
                        val detail = action.payload
                        DashboardToQualityDirections(detail, null, false)
                    }
                }
                // If no nav controller is found, the safe call turns the click into a no-op.
                AppUtils.findNavController(fragment)?.navigate(direction)
            }
            is ActionPresenter.Action.ChooseQualityAction -> fragment.handleChooseQuality(action)
            is ActionPresenter.Action.AllEpisodesAction -> {
                AppUtils.findNavController(fragment)
                    ?.navigate(DashboardToSeriesDirections(action.payload))
            }
            is ActionPresenter.Action.Favorite -> {
                // The view holder is wrapped in SelectedStateLambda and passed with the fragment's
                // lifecycleScope, so the toggle's work runs in that scope.
                AppUtils.toggleFavorite(fragment.lifecycleScope, action.payload, SelectedStateLambda(viewHolder))
            }
            else -> Unit
        }
    }
}
