/*
 * Handles clicks by action type: 0 acts as back, and any other value opens a season picker. The
 * picker lists the active seasons of the selected league, from a team competition's groups or from
 * an individual tour's seasons. It marks the current season and hands the user's choice to
 * SportsTitleListener.
 */
package app.sports2

import android.view.View
import sports.individual.IndividualSportsCache
import football.CompetitionRound
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsActivity
import app.dialog.list.ListDialogItem
import app.dialog.list.ListDialog

class SportsClickListener constructor(private val activity: SportsActivity, private val actionType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (actionType == 0) {
            activity.onBackPressed()
            return
        }

        val dialogItems = ArrayList<ListDialogItem>()
        // With no selected league the list stays empty, but the dialog still opens.
        activity.viewModel.selectedLeague?.let { selectedLeague ->
            val league = selectedLeague.league
            // A team league lists its active seasons. Anything else is cast to a tour and
            // lists its active seasons.
            if (league is CompetitionRound) {
                league.items.forEach { group ->
                    if (group.isActive) {
                        // The item id is the season id converted with toInt, which throws
                        // NumberFormatException for a non-numeric id. The group itself is kept as
                        // the item's data for the click handler.
                        dialogItems.add(
                            ListDialogItem(
                                group.title,
                                activity.viewModel.currentSeason.seasonId == group.seasonId,
                                group.seasonId.toInt(),
                                group
                            )
                        )
                    }
                }
            } else {
                (league as IndividualSportsCache.Tour).tourSeasons.forEach { season ->
                    if (season.isActive) {
                        dialogItems.add(
                            ListDialogItem(
                                season.name,
                                activity.viewModel.currentSeason.seasonId == season.tourSeasonId,
                                season.tourSeasonId.toInt(),
                                season
                            )
                        )
                    }
                }
            }
        }

        // indexOfFirst gives the first selected entry, or -1 when no entry matches the current
        // season. That happens, for example, when the current season is inactive or no league is
        // selected.
        ListDialog(
            activity.resources.getString(R.string.select_season),
            dialogItems.indexOfFirst { it.isSelected },
            dialogItems
        ).apply {
            // SportsTitleListener changes the season and the season title only when the chosen id
            // differs from the current season id.
            itemClickListener = SportsTitleListener(this@SportsClickListener.activity)
        }.showDialog(activity.supportFragmentManager, "SportsActivity", activity)
    }
}
