/*
 * Mirrors per-match load results from the match loader into the team fragment. A failure switches
 * the fragment to its default failure view. An update runs in the fragment's coroutine scope: it
 * drops the match from the fragment's pending list, swaps the new match into every presenter cell
 * holding that id, and reveals the content once no pending matches remain.
 */
package app.sports.grid

import app.net.error.ApiError
import kotlinx.coroutines.launch
import matches.MatchDataLoader
import sports.GridAdapter
import app.sports2.SportsRepository
import app.sports2.VerticalGridItem

class MatchUpdateListener(private val fragment: TeamInfoFragment) :
    MatchDataLoader.MatchCallback {

    override fun onLoadFailed(matchId: String, apiError: ApiError) {
        fragment.showLoadFailViewWithDefault()
    }

    override fun onItemUpdated(matchId: String, matchItem: SportsRepository.LiveMatch?) {
        fragment.apply {
            scope.launch {
                items.removeIf { it.matchId == matchId }

                val gridItemIterator = (rootGridView.adapter as GridAdapter).items
                gridItemIterator.forEach { gridItem ->
                    require(gridItem is VerticalGridItem.BaseGridItem)
                    val matchItemIterator = gridItem.presenter.items
                    matchItemIterator.forEachIndexed { index, match ->
                        require(match is SportsRepository.LiveMatch)
                        if (match.matchId == matchId) {
                            // matchItem must be non-null whenever the id is found in a row, since
                            // !! throws otherwise.
                            gridItem.presenter.items[index] = matchItem!!
                            gridItem.presenter.notifyItemChanged(index)
                        }
                    }
                }

                if (items.isEmpty()) {
                    showContent()
                }
            }
        }
    }
}
