package app.sports2

import android.view.View
import sports.individual.IndividualSportsCache
import football.PlayerSummary as Season
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem

class SportsTitleListener(private val activity: SportsActivity) : CommonTitleView.FocusSearchListener, ListDialog.OnItemClickListener {

    override fun onItemClick(view: View, item: ListDialogItem) {
        // The numeric id is compared as a string to skip re-selecting the current season. For
        // example, an id of "007" becomes 7, compares as "7" and would not match.
        if (item.id.toString() != activity.viewModel.currentSeason.seasonId) {
            val seasonInfo: SportsViewModel.SeasonInfo
            when (val data = item.data) {
                is Season -> {
                    activity.leagueInfo.setSeasonTitle(data.title)
                    seasonInfo = SportsViewModel.TeamSportsSeason(data.seasonId, data.rounds)
                }

                else -> {
                    val tourSeason = data as IndividualSportsCache.TourSeason
                    activity.leagueInfo.setSeasonTitle(tourSeason.name)
                    seasonInfo = SportsViewModel.SeasonInfo(tourSeason.tourSeasonId)
                }
            }
            // Applied after the title text, and only when the pick differs from the current
            // season.
            activity.viewModel.setSeason(seasonInfo)
        }
    }

    /**
     * Moving right from the title bar goes to the league info when it is visible. Otherwise the
     * default search result stands; it is null with nothing that way, and focus stays where it is.
     */
    override fun onFocusSearch(focused: View?, target: View, direction: Int): View? {
        return if (activity.titleContainer.hasFocus() && activity.leagueInfo.visibility == View.VISIBLE && direction == View.FOCUS_RIGHT) {
            activity.leagueInfo
        }
        else {
            focused
        }
    }

}
