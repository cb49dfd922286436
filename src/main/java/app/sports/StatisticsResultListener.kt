/*
 * Applies statistics results from the manager to the fragment on the fragment's coroutine scope.
 * Each callback ignores results whose type differs from the fragment's current selectedStat, so a
 * late answer for an earlier category does not overwrite the screen.
 */
package app.sports

import app.sports2.BaseItemAdapter
import app.net.error.ApiError
import app.net.error.AuthError
import football.TypedItem
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R

class StatisticsResultListener(
    val fragment: StatisticsFragment
) : StatisticsManager.StatisticsListener {

    override fun onSuccess(type: TypedItem, list: ArrayList<StatisticsManager.StatisticsItem>) {
        // Compares before launching, so the check uses selectedStat as it is when the result
        // arrives.
        if (type == fragment.selectedStat) {
            fragment.scope.launch {
                when {
                    // An empty list shows the empty-data view instead of an empty grid.
                    list.isEmpty() -> fragment.showLoadFailView(
                        R.drawable.ic_sports_api_empty,
                        R.string.no_data_available_yet,
                        R.string.sports_data_empty_msg
                    )
                    else -> {
                        // Resets the selection to the first position before swapping in the new
                        // items.
                        fragment.rootGridView.setSelectedPosition(StatisticsFragment.INITIAL_POSITION)
                        (fragment.rootGridView.adapter as BaseItemAdapter).replaceItems(list)
                        fragment.showContent()
                    }
                }
            }
        }
    }

    override fun onError(type: TypedItem, seasonId: String, error: ApiError) {
        fragment.scope.launch {
            // Here the check runs inside the launched block, so it reads selectedStat as it is
            // when the block runs.
            if (type == fragment.selectedStat) {
                // An AuthError shows the same empty-data view as an empty result. Any other error
                // shows the default fail view.
                when (error) {
                    is AuthError -> {
                        fragment.showLoadFailView(
                            R.drawable.ic_sports_api_empty,
                            R.string.no_data_available_yet,
                            R.string.sports_data_empty_msg
                        )
                    }
                    else -> fragment.showLoadFailViewWithDefault()
                }
            }
        }
    }
}
