/*
 * Passes the stored season item to the view model's onSeasonSelected each time collectSelection
 * runs.
 */
package tv.solvinia.mol3.vod.ui.series

import app.filter.SeasonItem

class SelectionCollector(
    private val viewModel: SeriesViewModel,
    private val selectionFlow: SeasonItem,
) {
    suspend fun collectSelection() {
        viewModel.onSeasonSelected(selectionFlow)
    }
}
