/*
 * Keeps two views in step with the browse host state and the content state. These are the up-focus
 * target of the notification fragment and the visibility of the more-notification view. combine
 * emits only after both flows have produced a value, so neither view is set before then; after
 * that, a change in either flow updates both.
 */
package app.dashboard.bind

import android.view.View
import app.vod.browsehost.BrowseHostViewModel
import binding.MoreNotificationBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

class NotificationStateCoroutine(
    private val notificationFlow: Flow<BrowseHostViewModel.BrowseHostState>,
    private val contentStateFlow: Flow<DashboardContentHostViewModel.UiState>,
    private val binding: MoreNotificationBinding,
) {
    suspend fun bind() {
        combine(
            notificationFlow,
            contentStateFlow,
            transform = { notification, contentState ->
                notification to contentState
            })
            .collect { (notification, contentState) ->
                binding.notificationFragment.nextFocusUpId =
                    when (contentState.isOverviewExpanded) {
                        // While the overview is expanded, pressing up from the notification goes
                        // to the fragment container.
                        true -> {
                            binding.fragmentContainer.id
                        }
                        false -> {
                            // NO_ID leaves up-navigation to the default focus search.
                            View.NO_ID
                        }
                    }
                // The view is shown only on the Content screen while header movement is allowed;
                // otherwise it is GONE and takes no layout space.
                binding.moreNotification.visibility =
                    when (notification.screen == BrowseHostViewModel.BrowseScreen.Content && contentState.isHeaderMoveAllowed) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
            }
    }
}
