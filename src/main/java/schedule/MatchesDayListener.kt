/*
 * Applies match-day results and single-match updates from MatchesManager to ScheduleFragment's
 * grid. Day callbacks are ignored unless their competition id and date equal the fragment's
 * selected league and date, so a late reply for another day or league cannot replace what is
 * shown. Every grid access casts the root adapter to BaseItemAdapter and takes its first item as a
 * BaseGridItem, whose presenter holds the match rows.
 */
package schedule

import androidx.core.view.children
import app.sports.matches.MatchesManager
import kotlinx.coroutines.launch
import app.net.error.ApiError
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.GridItemViewVertical
import app.sports2.BaseItemAdapter
import app.sports2.SportsRepository
import app.sports2.VerticalGridItem
import java.util.Date

class MatchesDayListener(val fragment: ScheduleFragment) : MatchesManager.DayListener {
    override fun onDayLoaded(competitionId: String, date: Date, list: ArrayList<SportsRepository.LiveMatch>) {
        if (competitionId == fragment.viewModel.selectedLeague?.id && date == fragment.selectedDate) {
            // Grid changes run inside the fragment's own coroutine scope.
            fragment.scope.launch {
                if (list.isNotEmpty()) {
                    // Moves the first child grid's selection back to row 0 before the rows are
                    // swapped; the child must be a GridItemViewVertical.
                    fragment.rootGridView.children.firstOrNull()?.let {
                        (it as GridItemViewVertical).gridView.selectedPosition = 0
                    }
                    ((fragment.rootGridView.adapter as BaseItemAdapter).items.first() as VerticalGridItem.BaseGridItem).presenter.replaceItems(list)
                    fragment.showContent()
                } else {
                    // An empty day shows a dedicated empty view instead of the generic failure
                    // view.
                    fragment.showLoadFailView(R.drawable.ic_matches_day_empty, R.string.schedule_empty_msg_title, R.string.schedule_empty_msg_desc)
                }
            }
        }
    }

    override fun onDayFailed(competitionId: String, date: Date, error: ApiError) {
        if (competitionId == fragment.viewModel.selectedLeague?.id && date == fragment.selectedDate) {
            // Unlike onDayLoaded, this is not launched in the fragment scope.
            fragment.showLoadFailViewWithDefault()
        }
    }

    override fun onMatchDataUpdated(match: SportsRepository.LiveMatch) {
        // Finds the shown row with the same matchId; a match that is not displayed gives -1 and is
        // skipped.
        val index = ((fragment.rootGridView.adapter as BaseItemAdapter).items.first() as VerticalGridItem.BaseGridItem).presenter.items.indexOfFirst { (it as SportsRepository.LiveMatch).matchId == match.matchId }
        if (index >= 0){
            val presenter = ((fragment.rootGridView.adapter as BaseItemAdapter).items.first() as VerticalGridItem.BaseGridItem).presenter
            // Replaces only that row and notifies its position, leaving the other rows untouched.
            presenter.items[index] = match
            presenter.notifyItemChanged(index)
        }
    }
}
