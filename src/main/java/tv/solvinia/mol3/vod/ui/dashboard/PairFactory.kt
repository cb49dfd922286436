/*
 * Bundles a category selection and an option selection into a Pair, unchanged; it is marked
 * suspend but never suspends.
 */
package tv.solvinia.mol3.vod.ui.dashboard

object PairFactory {
    suspend operator fun invoke(
        first: DashboardHostViewModel.Selection.CategorySelection,
        second: DashboardHostViewModel.Selection.OptionSelection
    ): Pair<
        DashboardHostViewModel.Selection.CategorySelection,
        DashboardHostViewModel.Selection.OptionSelection> = Pair(first, second)
}
