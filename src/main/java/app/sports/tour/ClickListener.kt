/*
 * Turns one integer code into one click action: onClick casts target to the class that type
 * expects and acts on it, with any type outside 0 to 9 falling to the QualityFragment branch.
 * Types 0 to 2 build a ListDialog from a fragment's data and show it through that fragment's
 * parent fragment manager; the others dismiss, close, finish, navigate up, run a lambda or start
 * view-model work. The cast happens only at click time, so a target that does not match its type
 * fails then, not when the listener is built.
 */
package app.sports.tour

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import app.zenlanex.CallbackDispatcher
import androidx.fragment.app.DialogFragment as RoundType
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.hilt.DismissHandler
import app.hilt.DravaBexDialogFragment
import app.hilt.SubtitleHostFragment
import androidx.navigation.fragment.NavHostFragment as NavigationUtils
import app.sports.StatisticsFragment
import app.sports.StatisticsManager
import dialog.VodNextPlayDialog
import kotlinx.coroutines.launch
import standings.StandingsFragment
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment
import tv.solvinia.mol3.vod.ui.dravabex.downloadlimit.DownloadLimitNotifyFragment
import tv.solvinia.mol3.vod.ui.quality.QualityFragment

/**
 * Click listener shared by several screens; [type] selects the action run on [target].
 */
class ClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val fragment = target as RacingStandingsFragment
                val list = ArrayList<ListDialogItem>()
                val driver = fragment.resources.getString(R.string.f1_driver)
                // The single driver entry is created selected, so indexOfFirst below yields 0 and
                // the dialog opens on it; no item click listener is attached in this case.
                list.add(ListDialogItem(driver, true, 0, ""))
                val title = fragment.resources.getString(R.string.select_an_option)
                val selectedIndex = list.indexOfFirst { it.selected }
                ListDialog(title, selectedIndex, list)
                    .showDialog(fragment.parentFragmentManager, "RacingStandingsFragment", fragment.activity)
            }
            1 -> {
                val fragment = target as StandingsFragment
                val list = ArrayList<ListDialogItem>()
                // The cast fails when the view model's current season is not a TeamSportsSeason,
                // so this type only fits team-sport standings.
                val season = fragment.getSportsViewModel().currentSeason as SportsViewModel.TeamSportsSeason
                for (round in season.rounds) {
                    val id = round.roundId.toInt()
                    // If several rounds share the selected id, indexOfFirst picks the first; if
                    // none matches, it returns -1.
                    val selected = round.roundId == fragment.selectedRound?.roundId
                    list.add(ListDialogItem(round.name, selected, id, round))
                }
                val title = fragment.resources.getString(R.string.select_round)
                val selectedIndex = list.indexOfFirst { it.selected }
                val dialog = ListDialog(title, selectedIndex, list)
                // Item clicks go to a CallbackDispatcher bound to this fragment with code 18; the
                // dialog itself only shows the list.
                dialog.itemClickListener = CallbackDispatcher(fragment, 18)
                dialog.showDialog(fragment.parentFragmentManager, "StandingsFragment", fragment.activity)
            }
            2 -> {
                val fragment = target as StatisticsFragment
                val list = ArrayList<ListDialogItem>()
                // Without statistics only the player option is offered
                if (fragment.secondaryStats.isEmpty()) {
                    val option = StatisticsManager.StatisticsType.PLAYER
                    val name = fragment.resources.getString(R.string.sports_player)
                    // The entry is marked selected only when the current statistics type is
                    // PLAYER; otherwise nothing is selected and indexOfFirst gives -1.
                    list.add(ListDialogItem(name, option == fragment.statisticsType, 0, option))
                } else {
                    for (option in StatisticsManager.StatisticsType.values()) {
                        // Each entry's id is the constant's ordinal, e.g. the third constant gets
                        // id 2, so reordering the enum changes the ids.
                        val ordinal = option.ordinal
                        val name = fragment.resources.getString(option.nameResId)
                        val selected = option == fragment.statisticsType
                        list.add(ListDialogItem(name, selected, ordinal, option))
                    }
                }
                val title = fragment.resources.getString(R.string.select_an_option)
                val selectedIndex = list.indexOfFirst { it.selected }
                val dialog = ListDialog(title, selectedIndex, list)
                dialog.itemClickListener = CallbackDispatcher(fragment, 19)
                dialog.showDialog(fragment.parentFragmentManager, "StatisticsFragment", fragment.activity)
            }
            3 -> {
                val fragment = target as UsPrepareFragment
                val viewModel: UsPrepareViewModel = fragment.viewModelDelegate.value
                // deleteAllWords runs in a coroutine on the view model's scope, so onClick returns
                // at once and the work is cancelled if the view model is cleared.
                viewModel.viewModelScope.launch {
                    viewModel.deleteAllWords()
                }
            }
            4 -> {
                val fragment = target as UsStatusBarFragment
                fragment.requireActivity().finish()
            }
            5 -> {
                (target as VodNextPlayDialog).dismiss()
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val onClick = target as () -> Unit
                onClick.invoke()
            }
            7 -> {
                (target as RoundType).dismiss()
            }
            8 -> {
                val fragment = target as DravaBexDialogFragment
                // One handler is applied to every SubtitleHostFragment among the children of the
                // dialog's primary navigation fragment; if that fragment is missing or not a
                // NavHostFragment, nothing happens.
                val handler = DismissHandler(fragment)
                val navHost = fragment.childFragmentManager.primaryNavigationFragment
                if (navHost is NavHostFragment) {
                    for (child in navHost.childFragmentManager.fragments) {
                        if (child is SubtitleHostFragment) {
                            handler.invoke(child)
                        }
                    }
                }
            }
            9 -> {
                (target as DownloadLimitNotifyFragment).close()
            }
            else -> {
                // NavigationUtils is an alias for NavHostFragment; findNavController finds the
                // controller owning the QualityFragment and navigateUp leaves the current
                // destination.
                NavigationUtils.findNavController(target as QualityFragment).navigateUp()
            }
        }
    }
}
