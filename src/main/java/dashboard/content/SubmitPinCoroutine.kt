/*
 * Suspending fragment extension that refreshes a grid adapter for a loaded category from a
 * pending-deletion flag. The same flag goes to the category's onVisibilityChanged before the
 * chosen paging data reaches the adapter.
 */
package dashboard.content

import androidx.paging.PagingData
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream
import androidx.leanback.paging.PagingDataAdapter

internal suspend fun DashboardContentFragment.submitPinCoroutine(
    deletionPending: Boolean,
    streamSnapshot: PagingDataAdapter<Stream>,
    dashboardCategory: DashboardHostViewModel.LoadedCategory
) {
    // A pending deletion rebuilds the category's paging data. Otherwise PagingData.empty() is used.
    val snapshot = if (deletionPending) {
        toPagingData(dashboardCategory)
    } else {
        PagingData.empty()
    }

    // Called before submitData, which suspends, so the category has the flag before the grid's
    // data changes.
    dashboardCategory.onVisibilityChanged(deletionPending)
    streamSnapshot.submitData(snapshot)
}
