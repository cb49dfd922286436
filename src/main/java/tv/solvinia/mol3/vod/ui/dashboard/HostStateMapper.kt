/*
 * Maps a category selection plus the loaded lists to an OptionState, and only payload-carrying
 * selections keep their data.
 */
package tv.solvinia.mol3.vod.ui.dashboard

internal class HostStateMapper {
    suspend operator fun invoke(
        actionFilter: DashboardHostViewModel.Selection.CategorySelection,
        loadedCategory2: List<DashboardHostViewModel.Category2>,
        loadedCategories: List<DashboardHostViewModel.ListItem>,
    ): DashboardHostViewModel.OptionState {
        // The smart cast lets categoryState be read from the payload selection.
        return if (actionFilter is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection) {
            DashboardHostViewModel.OptionState(
                categoryState = actionFilter.categoryState,
                loadedCategory2 = loadedCategory2,
                loadedCategories = loadedCategories,
            )
        } else {
            // Any other selection subtype yields a default OptionState, and both lists are
            // dropped.
            DashboardHostViewModel.OptionState()
        }
    }
}
