/*
 * Suspends while mirroring the content host view model's hasMore flag onto the more-notification
 * view's visibility.
 */
package dashboard.content

import android.view.View
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment

internal suspend fun ScrollStateSubscription(
    fragment: DashboardContentFragment,
) {
    // Because of distinctUntilChanged, visibility is set only when hasMore flips, not on every
    // other uiState change.
    fragment.contentHostViewModel.uiState
        .map { it.hasMore }
        .distinctUntilChanged()
        .collectLatest {
            fragment.binding.moreNotification.visibility = if (it) {
                View.VISIBLE
            } else {
                // GONE, unlike INVISIBLE, frees the notification's layout space.
                View.GONE
            }
        }
}
