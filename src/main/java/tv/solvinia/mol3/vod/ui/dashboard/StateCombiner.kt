/*
 * Builds the dashboard UiState from seven already-resolved inputs plus the view model's
 * streamType, copying each into its field without transformation.
 */
package tv.solvinia.mol3.vod.ui.dashboard

internal class StateCombiner(
    private val viewModel: DashboardHostViewModel,
) {
    /**
     * Parameter names differ from the UiState fields they fill: loadedCategories becomes servers
     * and loadedCategory2 becomes categories.
     */
    suspend operator fun invoke(
        loadedCategories: List<DashboardHostViewModel.ListItem>,
        loadedCategory2: List<DashboardHostViewModel.Category2>,
        actionFilter: DashboardHostViewModel.Selection.CategorySelection,
        listFilter: DashboardHostViewModel.LoadedCategory,
        secondListFilter: DashboardHostViewModel.Selection.StreamSelection,
        flatMapLatestState: DashboardHostViewModel.LoadedStream,
        actionFilterState: DashboardHostViewModel.Selection.OptionSelection,
    ): DashboardHostViewModel.UiState {
        return DashboardHostViewModel.UiState(
            servers = loadedCategories,
            categories = loadedCategory2,
            streamType = viewModel.streamType,
            categorySelection = actionFilter,
            loadedCategory = listFilter,
            streamSelection = secondListFilter,
            loadedStream = flatMapLatestState,
            optionSelection = actionFilterState,
        )
    }
}
