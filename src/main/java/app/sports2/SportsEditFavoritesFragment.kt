/*
 * Builds a three-grid editor for favorite leagues and teams: a horizontal row of sports that have
 * scores, a vertical list of the chosen sport's leagues, and a vertical list of the focused
 * league's teams. Long-pressing a league or team toggles its favorite state through the shared
 * view model and redraws its star, while long-pressing a sport reloads both lists through
 * CategoryClickListener. Custom focus searchers steer D-pad moves between the grids and load teams
 * shortly after league focus changes. A favorite listener, added in onViewCreated and removed in
 * onDestroyView, clears every star when favorites are reset.
 */
package app.sports2

import activity.Selectable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

class SportsEditFavoritesFragment : BaseGridFragment(), Selectable {
    /**
     * Only onReset does work. It clears the favorite flag on every loaded league and team and
     * redraws both grids, and the add and remove callbacks are left empty.
     */
    private val favListener = object : SportsViewModel.FavoriteListener {
        override fun onReset() {
            scope.launch {
                val leagueAdapter = leagueGridView.adapter as BaseItemAdapter
                leagueAdapter.items.forEach {
                    (it as SportsViewModel.LeagueItem).favorite = false
                }
                leagueAdapter.notifyItemRangeChanged(0, leagueAdapter.items.size)
                val teamAdapter = teamsGridView.adapter as BaseItemAdapter
                teamAdapter.items.forEach {
                    (it as SportsViewModel.TeamItem).favorite = false
                }
                teamAdapter.notifyItemRangeChanged(0, teamAdapter.items.size)
            }
        }

        override fun onTeamAdded(teamItem: SportsViewModel.TeamItem) {
        }

        override fun onLeagueAdded(leagueItem: SportsViewModel.LeagueItem) {
        }

        override fun onTeamRemoved(index: Int) {
        }

        override fun onLeagueRemoved(index: Int) {
        }
    }

    /**
     * Assigned in onCreateView. CategoryClickListener, the focus searchers and isEnabled all read
     * these fields, so none may run before the view exists.
     */
    lateinit var sportsCategoryGridView: CustomFocusHorizontalGrid
    lateinit var leagueGridView: CustomVerticalGridView
    lateinit var teamsGridView: CustomVerticalGridView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sports_edit_fav, container, false)

        val sportsCategoryGridView =
            view.findViewById<CustomFocusHorizontalGrid>(R.id.sports_category_grid_view)
        sportsCategoryGridView.setOnFocusSearchListener(object :
            CustomFocusHorizontalGrid.OnFocusSearchListener {
            override fun onFocusSearch(
                focused: View?,
                candidate: View?,
                direction: Int
            ): View? {
                return when (direction) {
                    View.FOCUS_DOWN -> {
                        leagueGridView
                    }
                    else -> candidate
                }
            }
        })

        // Only sports with scores get a tile, and any such type without a string listed here is
        // labelled as football. Football starts selected, matching the initial league list loaded
        // below.
        val sportsTypes = SportsType.values().filter { it.hasScores }
        val items = sportsTypes.map {
            val candidate = when (it) {
                SportsType.FOOTBALL -> R.string.football
                SportsType.BASEBALL -> R.string.baseball
                SportsType.AMERICAN_FOOTBALL -> R.string.american_football
                SportsType.BASKETBALL -> R.string.basketball
                SportsType.ICE_HOCKEY -> R.string.ice_hockey
                SportsType.MOTORSPORT -> R.string.motorsport
                SportsType.CRICKET -> R.string.cricket
                SportsType.AUSTRALIAN_FOOTBALL -> R.string.australian_football
                SportsType.TENNIS -> R.string.tennis
                SportsType.GOLF -> R.string.golf
                else -> R.string.football
            }
            SportsViewModel.BaseRow(
                sportsCategoryGridView.resources.getString(candidate),
                it,
                it == SportsType.FOOTBALL
            )
        }
        val sportsCategoryAdapter = BaseGridItemSpec(6, items)
        sportsCategoryAdapter.listener = CategoryClickListener(sportsCategoryGridView, this)
        sportsCategoryGridView.adapter = sportsCategoryAdapter
        this.sportsCategoryGridView = sportsCategoryGridView

        // The initial league and team lists follow the preselected football tile.
        val leagueItems = viewModel.getLeagueItems(SportsType.FOOTBALL)
        val leagueGridView = view.findViewById<CustomVerticalGridView>(R.id.sports_league_grid_view)
        val leagueAdapter = BaseGridItemSpec(0, leagueItems)
        leagueAdapter.listener = object : BaseItemAdapter.Listener2 {
            override fun onItemSelected() {
            }

            // Toggles the favorite through the view model, then reads the item's flag again to
            // draw the star, so the star shows whatever state the view model left on the item.
            override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                val leagueItem = holder.item as SportsViewModel.LeagueItem
                if (leagueItem.favorite) {
                    viewModel.removeFavLeague(leagueItem)
                } else {
                    viewModel.addFavLeague(leagueItem)
                }
                val view = holder.itemView as FavItemView
                view.setFav(leagueItem.favorite)
            }
        }
        leagueGridView.adapter = leagueAdapter
        leagueGridView.listener = object : FocusSearcher {
            // The pending team-load coroutine. Each up or down move cancels the previous one, so
            // only the last focused league's teams get loaded.
            private var job: Job? = null
            override fun findNextFocus(
                focused: View?,
                candidate: View?,
                direction: Int
            ): View? {
                // Moving up from the first league leaves the list and returns to the sport tiles.
                if (direction == View.FOCUS_UP) {
                    if (this@SportsEditFavoritesFragment.leagueGridView.selectedPosition == 0) {
                        return this@SportsEditFavoritesFragment.sportsCategoryGridView
                    }
                }
                when (direction) {
                    View.FOCUS_UP, View.FOCUS_DOWN -> {
                        job?.cancel()
                        // Load the teams of the newly focused league after a short delay
                        job = CoroutineScope(Dispatchers.Main).launch {
                            delay(100)
                            if (candidate != null) {
                                teamsGridView.selectedPosition = 0
                                val teamAdapter = teamsGridView.adapter as BaseItemAdapter
                                val holder =
                                    leagueGridView.findContainingViewHolder(candidate) as? BaseItemAdapter.ItemViewHolder
                                        ?: return@launch
                                val item = holder.item as SportsViewModel.LeagueItem
                                teamAdapter.replaceItems(viewModel.getTeamItemsOf(item))
                            }
                        }
                    }
                    // Moving right returns null while a team load is still pending, so focus does
                    // not land on a team list that is about to be replaced. Once loading has
                    // finished, the current league is highlighted, but only if there are teams to
                    // move to.
                    View.FOCUS_RIGHT -> {
                        val currentJob = job
                        if (currentJob == null
                            || currentJob.isCompleted
                        ) {
                            val teamAdapter = teamsGridView.adapter as BaseItemAdapter
                            if (teamAdapter.items.isNotEmpty()) {
                                setSelectedLeagueFav(true)
                            }
                            return teamsGridView
                        } else {
                            return null
                        }
                    }
                }
                return candidate
            }
        }
        this.leagueGridView = leagueGridView

        val teamsGridView = view.findViewById<CustomVerticalGridView>(R.id.sports_team_grid_view)
        // isFocusable is cleared here, and the league searcher's FOCUS_RIGHT branch is what
        // returns this grid as the next focus.
        teamsGridView.isFocusable = false
        // first() throws if football has no leagues.
        val teamItems = viewModel.getTeamItemsOf(leagueItems.first())
        val teamAdapter = BaseGridItemSpec(0, teamItems)
        teamAdapter.listener = object : BaseItemAdapter.Listener2 {
            override fun onItemSelected() {
            }

            override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                val teamItem = holder.item as SportsViewModel.TeamItem
                if (teamItem.favorite) {
                    viewModel.removeFavTeam(teamItem)
                } else {
                    viewModel.addFavTeam(teamItem)
                }
                val view = holder.itemView as FavItemView
                view.setFav(teamItem.favorite)
            }
        }
        teamsGridView.adapter = teamAdapter
        teamsGridView.listener = object : FocusSearcher {
            override fun findNextFocus(
                focused: View?,
                candidate: View?,
                direction: Int
            ): View? {
                // An up move whose candidate is the focused view itself goes to the sport tiles,
                // and a left move always goes back to the league list. Both paths clear the league
                // highlight that was set on entering the teams.
                if (direction == View.FOCUS_UP) {
                    if (focused == candidate) {
                        setSelectedLeagueFav(false)
                        return this@SportsEditFavoritesFragment.sportsCategoryGridView
                    }
                } else if (direction == View.FOCUS_LEFT) {
                    setSelectedLeagueFav(false)
                    return this@SportsEditFavoritesFragment.leagueGridView
                }
                return candidate
            }
        }
        this.teamsGridView = teamsGridView

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so later resets do not touch the grids of
        // a destroyed view.
        viewModel.favoriteListeners.remove(favListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listeners = viewModel.favoriteListeners
        // Checked first so that running onViewCreated again does not add the same listener twice.
        if (!listeners.contains(favListener)) {
            listeners.add(favListener)
        }
    }

    /**
     * Sets the highlight flag on the league at the grid's selected position and redraws only that
     * row. It indexes the items directly, so an empty league list throws.
     */
    private fun setSelectedLeagueFav(boolean: Boolean) {
        val adapter = leagueGridView.adapter as BaseItemAdapter
        val item = adapter.items[leagueGridView.selectedPosition]
        (item as SportsViewModel.LeagueItem).isSelected = boolean
        adapter.notifyItemChanged(leagueGridView.selectedPosition)
    }

    override fun isEnabled(): Boolean {
        // When focus is in the league or team list, clears the league highlight, sends focus back
        // to the sport tiles and returns true. Otherwise it does nothing and returns false.
        if (leagueGridView.hasFocus() ||
            teamsGridView.hasFocus()
        ) {
            setSelectedLeagueFav(false)
            sportsCategoryGridView.requestFocus()
            return true
        }
        return false
    }
}
