/*
 * Wraps each value from an upstream flow into a PayloadLoadedCategory and forwards it downstream.
 * The wrapper carries the current selection and a flag taken from the adult group lock. The lock
 * is read again for every value, so a change affects later items only.
 */
package dashboard

import kotlinx.coroutines.flow.FlowCollector
import app.prefs2.PrefBackup.Settings2 as Settings
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class CategoryPagingCollector<T>(
    private val downstream: FlowCollector<DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory>,
    private val option: DashboardHostViewModel.Selection.CategorySelection,
    private val viewModel: DashboardHostViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // An EmptyCategorySelection here makes this cast throw ClassCastException on the first
        // value.
        val payloadSelection = option as DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection
        val isUnlocked = Settings.ParentLockSettings.isAdultGroupLocked()
        
        // enabled is true exactly when the adult group lock is off.
        val wrappedResult = DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory(
            breadcrumb = payloadSelection,
            loadedCategoryPayload = value as Any,
            enabled = !isUnlocked
        )
        
        downstream.emit(wrappedResult)
    }
}
