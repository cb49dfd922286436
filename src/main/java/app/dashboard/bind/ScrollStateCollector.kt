/*
 * Mirrors each content UI state on the rows fragment: the more-notification view shows only when
 * hasMore is true, and the overview offset follows its expansion.
 */
package app.dashboard.bind

import android.view.View
import flows.collectFlow

class ScrollStateCollector(private val fragment: DashboardRowsFragment) {
    suspend fun collectScrollState() {
        val flow = fragment.contentViewModel.value.uiState
        collectFlow(flow) { it ->
            (fragment.binding.moreNotification as View).visibility = if (it.hasMore) View.VISIBLE else View.GONE
            // A collapsed overview gets offset 38, an expanded one gets 0.
            val offset = if (!it.isOverviewExpanded) 38 else 0
            fragment.setOverviewOffset(offset)
        }
    }
}
