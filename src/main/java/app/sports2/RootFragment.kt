/*
 * Builds and updates the vertical root grid of the sports screen, where each row is a RootRowItem
 * tagged with one of the row-kind constants. onCreateView assembles the rows in a fixed order:
 * properties, then today's games if an alarm day exists, then favourite teams and favourite
 * leagues if any, then sports, then popular leagues. It installs the adapter, a selection listener
 * that changes the background, and a one-shot layout listener. onViewCreated then registers
 * favListener and alarmCallbackListener, which add, grow, shrink or drop rows as favourites and
 * alarms change, finding rows with findRowByType and findInsertIndex; onDestroyView unregisters
 * both. Long-pressing an item sets the view-model selection and asks SportsActivity to swap in a
 * detail fragment.
 */
package app.sports2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.DebugLog
import app.screen.Logger2
import app.sports.grid.LeagueFragment
import app.sports.grid.TeamInfoFragment
import app.sports.matches.MatchDetailFragment
import app.sports.tour.CompetitionFragment
import app.sports2.VerticalGridItem.TypedGridItem as RootRowItem
import gamecenter.GameCenterFragment
import gamecenter.SportsAlarmManager
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridItemViewVertical
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * Rows are always looked up by their type field, never by a fixed position, because the optional
 * rows (today's games, my teams, my leagues) come and go at runtime.
 */
class RootFragment : BaseGridFragment() {
    companion object {
        private const val TAG = "RootFragment"

        // Row kinds of the root grid
        private const val POPULAR_LEAGUES = 1
        private const val SPORTS = 2
        private const val MY_LEAGUES = 3
        private const val MY_TEAMS = 4
        private const val PROPERTIES = 5
        /**
         * Types are compared only by value. When every row is present, onCreateView adds them in
         * type order 5, 6, 4, 3, 2, 1, and findInsertIndex relies on that order to place rows
         * added later.
         */
        private const val TODAY_GAMES = 6

        /**
         * Used by onAlarmAdded to zero the hour, minute, second and millisecond fields when it
         * computes today's midnight.
         */
        const val DEFAULT_VALUE = 0
        /**
         * Returns the root-adapter index at which a new row of the given type should be inserted,
         * so that the layout built by onCreateView is kept. Types other than MY_LEAGUES, MY_TEAMS
         * and TODAY_GAMES get 0.
         */
        fun findInsertIndex(fragment: RootFragment, rowType: Int): Int {
            return when(rowType) {
                MY_LEAGUES -> {
                    val rootAdapter = fragment.rootGridView.adapter as GridAdapter
                    with(rootAdapter) {
                        var index = -1
                        val items = rootAdapter.items
                        // Starts the iterator past the last row and walks backward, so the first
                        // match is the lowest MY_TEAMS or TODAY_GAMES row in the grid.
                        val iter = items.listIterator(items.size)
                        while(iter.hasPrevious()) {
                            val item = iter.previous()
                            when((item as RootRowItem).type) {
                                MY_TEAMS, TODAY_GAMES -> {
                                    // After previous(), nextIndex() is the index of the item just
                                    // returned. For rows [PROPERTIES, TODAY_GAMES, MY_TEAMS,
                                    // SPORTS, POPULAR_LEAGUES] it yields 2.
                                    index = iter.nextIndex()
                                    break
                                }
                                else -> {
                                    continue
                                }
                            }
                        }
                        // Leagues go directly below the matched row: a match at 2 gives 3. With no
                        // match, index stays -1 and the result is 1, just under the properties row
                        // at index 0.
                        if(index > 0) {
                            index + 1
                        } else {
                            1
                        }
                    }
                }
                // Teams sit under today's games (index 2) when that row exists, otherwise directly
                // under properties (index 1).
                MY_TEAMS -> if (fragment.findRowByType(TODAY_GAMES) != null) {2} else {1}
                // Today's games always go directly under the properties row.
                TODAY_GAMES -> 1
                else -> 0
            }
        }
    }

    /**
     * Builds the favourite-leagues row from viewModel.favoriteLeagues. The favListener handlers
     * call it when they need to recreate the row after it was absent.
     */
    fun createMyLeaguesRow(): RootRowItem {
        val title = resources.getString(R.string.my_leagues)
        val leagues = viewModel.favoriteLeagues
        val leagueSpec = GridItemSpec(1, leagues).apply {
            listener = object : BaseItemAdapter.Listener {
                override fun onItemSelected() {}
                // A long press selects the league's sport and then the league in the view model,
                // sets the sport background, and opens LeagueFragment titled with the league name.
                override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                    with(this@RootFragment) {
                        val league = viewHolder.item as SportsViewModel.LeagueItem
                        with (viewModel) {
                            selectSports(league.sportsType)
                            selectLeague(league)
                        }
                        val sportsActivity = requireActivity() as SportsActivity
                        sportsActivity.setBackgroundForSport(league.sportsType)
                        sportsActivity.replaceFragment(LeagueFragment(), this@RootFragment, league.title)
                    }
                }
            }
        }

        val clickListener = SportsItemClickListener(this)
        return RootRowItem(title, leagueSpec, clickListener, MY_LEAGUES)
    }

    /**
     * Builds the today's-games row from the alarm list of the given day. Unlike the favourite
     * rows, it gets no click listener (null), so only long presses act on its items.
     */
    fun createTodayGamesRow(dayAlarm: SportsAlarmService.DayAlarmData): RootRowItem {
        val title = getString(R.string.today_games)
        val todayGames = GridItemSpec(3, dayAlarm.alarms).apply {
                listener = object : BaseItemAdapter.Listener {
                    override fun onItemSelected() {}
                    override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                        with(this@RootFragment) {
                            val sportsActivity = requireActivity() as SportsActivity
                            val alarm = (viewHolder.item as SportsAlarmService.SportsAlarmItem).alarm
                            // The sport is recovered from the alarm's stored sport name, because
                            // the alarm entity carries no SportsType of its own.
                            val sportsType = SportsType.fromName(alarm.sportsName)
                            viewModel.applyAlarm(alarm)
                            sportsActivity.setBackgroundForSport(sportsType)
                            // Sports with teams open a match detail screen, others a competition
                            // screen; both receive an empty title.
                            sportsActivity.replaceFragment(
                                if (sportsType.hasTeams) MatchDetailFragment() else CompetitionFragment(),
                                this@RootFragment, ""
                            )
                        }
                    }
                }
            }
        return RootRowItem(title, todayGames, null, TODAY_GAMES)
    }
    /**
     * Linear scan of the root adapter's rows. Returns the first row whose type matches, or null
     * when no such row is shown.
     */
    fun findRowByType(rowType: Int) : RootRowItem? {
        val rootAdapter = rootGridView.adapter as GridAdapter
        for(row in rootAdapter.items) {
            val gridRow = row as RootRowItem
            if(gridRow.type == rowType) {
                return gridRow
            }
        }
        return null
    }

    /**
     * Builds the favourite-teams row from viewModel.favoriteTeams, mirroring createMyLeaguesRow.
     */
    fun createMyTeamsRow(): RootRowItem {
        val title = resources.getString(R.string.my_teams)
        val teams = viewModel.favoriteTeams
        val teamSpec = GridItemSpec(2, teams).apply {
            listener = object :BaseItemAdapter.Listener {
                override fun onItemSelected() {}
                override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                    with(this@RootFragment) {
                        val sportsActivity = requireActivity() as SportsActivity
                        with(viewModel) {
                            val team = viewHolder.item as SportsViewModel.TeamItem
                            // The team is stored on teamSportsProvider and its sport selected
                            // before TeamInfoFragment is swapped in.
                            teamSportsProvider.selectedTeam = team
                            selectSports(team.sportsType)
                            sportsActivity.replaceFragment(TeamInfoFragment(), this@RootFragment, "")
                        }
                    }
                }
            }
        }

        val clickListener = SportsItemClickListener(this)
        return RootRowItem(title, teamSpec, clickListener, MY_TEAMS)
    }

    /**
     * Keeps the MY_LEAGUES and MY_TEAMS rows in step with favourite changes reported by the view
     * model. Every grid change is posted through scope.launch.
     */
    val favListener = object : SportsViewModel.FavoriteListener {
        override fun onLeagueAdd(leagueItem: SportsViewModel.LeagueItem) {
            with(this@RootFragment) {
                scope.launch {
                    Logger2.logInfo(TAG, "onFavLeagueAdd $leagueItem")
                    val LEAGUES_INDEX = 0
                    // This local evaluates to 0 + 3 = 3 and shadows the companion constant of the
                    // same value, so lookups still target the my-leagues row.
                    val MY_LEAGUES = LEAGUES_INDEX + 3
                    val row = findRowByType(MY_LEAGUES)
                    if(row != null) {
                        row.presenter.run {
                            items.add(leagueItem)
                            // The new league is appended to the existing row, so the insertion is
                            // announced at the last index.
                            notifyItemInserted(itemCount - 1)
                        }
                    } else {
                        val myLeagues = createMyLeaguesRow()
                        // With no row yet, a full row is built and placed by findInsertIndex,
                        // which puts it below any today's-games or my-teams row.
                        val insertIndex = findInsertIndex(this@RootFragment, MY_LEAGUES)
                        (rootGridView.adapter as GridAdapter).insertItem(insertIndex, myLeagues)
                    }
                }
            }
        }

        override fun onTeamAdd(teamItem: SportsViewModel.TeamItem) {
            with(this@RootFragment) {
                scope.launch {
                    Logger2.logInfo(TAG, "onFavTeamAdd $teamItem")
                    val TEAMS_INDEX = 0
                    // Evaluates to 0 + 4 = 4, matching the companion MY_TEAMS constant it shadows.
                    val MY_TEAMS = TEAMS_INDEX + 4
                    val row = findRowByType(MY_TEAMS)
                    if(row != null) {
                        row.presenter.run {
                            items.add(teamItem)
                            notifyItemInserted(itemCount - 1)
                        }
                    } else {
                        val myTeams = createMyTeamsRow()
                        val insertIndex = findInsertIndex(this@RootFragment, MY_TEAMS)
                        (rootGridView.adapter as GridAdapter).insertItem(insertIndex, myTeams)
                    }
                }
            }
        }

        // position is the index inside the my-teams row, not in the root grid. When the removal
        // empties that row, the whole row is dropped instead of leaving an empty one.
        override fun onTeamRemove(position: Int) {
            DebugLog.log("onFavTeamRemove ", position, TAG)
            scope.launch {
                val rootAdapter = rootGridView.adapter as GridAdapter
                val indexOfMyTeams = rootAdapter.items.indexOfFirst { (it as RootRowItem).type == MY_TEAMS }
                with((rootAdapter.items[indexOfMyTeams] as RootRowItem).presenter) {
                    items.removeAt(position)
                    if(items.isEmpty()) {
                        rootAdapter.removeItem(indexOfMyTeams)
                    } else {
                        notifyItemRemoved(position)
                    }
                }
            }
        }
        // Same as onTeamRemove, but for the my-leagues row.
        override fun onLeagueRemove(position: Int) {
            DebugLog.log("onFavLeagueRemove ", position, TAG)
            scope.launch {
                val rootAdapter = rootGridView.adapter as GridAdapter
                val indexOfMyLeagues = rootAdapter.items.indexOfFirst { (it as RootRowItem).type == MY_LEAGUES }
                with((rootAdapter.items[indexOfMyLeagues] as RootRowItem).presenter) {
                    items.removeAt(position)
                    if(items.isEmpty()) {
                        rootAdapter.removeItem(indexOfMyLeagues)
                    } else {
                        notifyItemRemoved(position)
                    }
                }
            }
        }
        // Drops both favourite rows, whichever of them exist.
        override fun onFavRemoveAll() {
            with(this@RootFragment) {
                Logger2.logInfo(TAG, "onFavRemoveAll")
                scope.launch {
                    with(rootGridView.adapter as GridAdapter) {
                        val myLeaguesIndex = items.indexOfFirst { (it as RootRowItem).type == MY_LEAGUES }
                        if(myLeaguesIndex >= 0) {
                            removeItem(myLeaguesIndex)
                        }
                        // The index is searched again after the leagues row is removed, because
                        // that removal shifts every later row up by one.
                        val myTeamsIndex = items.indexOfFirst { (it as RootRowItem).type == MY_TEAMS }
                        if(myTeamsIndex >= 0) {
                            removeItem(myTeamsIndex)
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the today's-games row in step with alarms reported by SportsAlarmManager.
     */
    val alarmCallbackListener = object : SportsAlarmManager.Listener2 {
        override fun onAlarmAdded(dayTime: Long, alarmItem: SportsAlarmService.SportsAlarmItem, position: Int) {
            with(this@RootFragment) {
                Logger2.logInfo(TAG,"onAlarmAdded $alarmItem")
                scope.launch {
                    // Truncates the current time to local midnight, giving the start of today in
                    // epoch milliseconds.
                    val currentDate = run {
                        val cal = Calendar.getInstance()
                        val date = Date().apply{ time = System.currentTimeMillis() }
                        cal.time = date
                        cal.set(Calendar.HOUR_OF_DAY, DEFAULT_VALUE)
                        cal.set(Calendar.MINUTE, DEFAULT_VALUE)
                        cal.set(Calendar.SECOND, DEFAULT_VALUE)
                        cal.set(Calendar.MILLISECOND, DEFAULT_VALUE)
                        cal.time.time
                    }
                    // Only alarms whose day key equals today's midnight exactly affect the grid;
                    // alarms for other days are ignored.
                    if(currentDate == dayTime) {
                        val row = findRowByType(TODAY_GAMES)
                        if(row != null) {
                            with(row.presenter) {
                                // The manager's position is used directly as the index inside the
                                // existing row.
                                insertItem(position, alarmItem)
                            }
                        } else {
                            // When the row is absent, it is built from the manager's current alarm
                            // day rather than from alarmItem alone, and placed at index 1 by
                            // findInsertIndex.
                            val currentAlarm = SportsAlarmManager.findCurrentAlarm()
                            if(currentAlarm != null) {
                                val todayGames = createTodayGamesRow(currentAlarm)
                                val rootAdapter = rootGridView.adapter as GridAdapter
                                val insertIndex = findInsertIndex(this@RootFragment, TODAY_GAMES)
                                rootAdapter.insertItem(insertIndex, todayGames)
                            }
                        }
                    }
                }
            }
        }
        // Removes each cancelled alarm from the today's-games row, if that row is shown.
        override fun onAlarmCanceled(removedAlarms: java.util.ArrayList<SportsAlarmService.SportsAlarmItem>) {
            Logger2.logInfo(TAG, "onAlarmCanceled $removedAlarms")

            scope.launch {
                val rootAdapter = rootGridView.adapter as GridAdapter
                val todayGames = rootAdapter.items.firstOrNull { (it as RootRowItem).type == TODAY_GAMES }
                todayGames?.let {
                    require(it is RootRowItem) { "Failed requirement." }
                    for (alarm in removedAlarms) {
                        with(it.presenter) {
                            // Alarms are matched by equals(). Alarms not present in the row are
                            // skipped.
                            val index = items.indexOf(alarm)
                            if(index >= 0) {
                                removeItem(index)
                                // Once the row's last alarm is gone, the row's current index is
                                // looked up again and the row itself is removed from the grid.
                                if(items.isEmpty()) {
                                   (rootGridView.adapter as GridAdapter).removeItem(rootAdapter.items.indexOf(it))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries of the properties row. Despite its name, rank carries a drawable resource (the
     * icon), and titleRes carries a string resource. EDIT_FAV opens favourites editing;
     * onCreateView routes every other entry to the game center.
     */
    enum class PropertyType(
        @DrawableRes
        override val rank: Int,
        @StringRes
        override val titleRes: Int
    ) : SportsViewModel.RankedItem {
        EDIT_FAV(R.drawable.selectable_ic_star_stroke, R.string.favorites),
        GAME_CENTER(R.drawable.ic_sports_alarm_unset, R.string.game_center)
    }

    /**
     * Unregisters both listeners so alarm and favourite callbacks stop touching a grid whose view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        SportsAlarmManager.listeners.remove(alarmCallbackListener)
        viewModel.favoriteListeners.remove(favListener)
    }

    /**
     * Inflates the grid layout and assembles all rows into one list before setting the adapter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_vertical_grid, container, false).apply {
        val gridView = findViewById<CustomVerticalGridView>(R.id.root_grid_view)
        val rows = mutableListOf<RootRowItem>()

        // The properties row holds every PropertyType value, in declaration order.
        val properties = GridItemSpec(8, arrayListOf<Any>().apply { addAll(PropertyType.values()) }).apply {
            listener = object : BaseItemAdapter.Listener {
                override fun onItemSelected() {}
                override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                    with(this@RootFragment) {
                        val sportsActivity = requireActivity() as SportsActivity
                        with(viewHolder.item as PropertyType) {
                            // EDIT_FAV opens SportsEditFavoritesFragment; any other property opens
                            // GameCenterFragment. Both are titled with the property's string.
                            if (this == PropertyType.EDIT_FAV) {
                                sportsActivity.replaceFragment(
                                    SportsEditFavoritesFragment(),
                                    this@RootFragment,
                                    gridView.resources.getString(titleRes)
                                )
                            } else {
                                sportsActivity.replaceFragment(
                                    GameCenterFragment(),
                                    this@RootFragment,
                                    gridView.resources.getString(titleRes)
                                )
                            }
                        }
                    }
                }
            }
        }
        val PROPERTIES_INDEX = 0
        // 0 + 5 = 5, the PROPERTIES type, so this row is always first, at index 0.
        rows.add(RootRowItem("", properties, null, PROPERTIES_INDEX + 5))

        // The today's-games row is added only when the alarm manager reports a current alarm day.
        val currentAlarm = SportsAlarmManager.findCurrentAlarm()
        if(currentAlarm != null) {
            val todayGames = createTodayGamesRow(currentAlarm)
            rows.add(todayGames)
        }

        // Teams are added before leagues, which is the order findInsertIndex assumes when rows are
        // added later.
        if(viewModel.favoriteTeams.isNotEmpty()) {
            rows.add(createMyTeamsRow())
        }
        if(viewModel.favoriteLeagues.isNotEmpty()) {
            rows.add(createMyLeaguesRow())
        }

        val SPORTS_INDEX = 0
        val POPULAR_LEAGUES_INDEX = 0
        // sports
        run {
            val title = gridView.resources.getString(R.string.sports)

            val sports = mutableListOf<SportsViewModel.SportsItem>()
            // name and icon carry over to types without their own entry
            var name = ""
            var resId = 0
            // Only sports with scores get an item. A type not named below, such as NONE, reuses
            // the previous type's name and icon, as the comment above says.
            SportsType.values().filter { it.hasScores }.forEach {
                when (it) {
                    SportsType.NONE -> {}
                    SportsType.SOCCER -> { name = this@RootFragment.resources.getString(R.string.football); resId = R.drawable.football }
                    SportsType.BASEBALL -> { name = this@RootFragment.resources.getString(R.string.baseball); resId = R.drawable.baseball }
                    SportsType.AMERICAN_FOOTBALL -> { name = this@RootFragment.resources.getString(R.string.american_football); resId = R.drawable.american_football }
                    SportsType.BASKETBALL -> { name = this@RootFragment.resources.getString(R.string.basketball); resId = R.drawable.basketball }
                    SportsType.HOCKEY -> { name = this@RootFragment.resources.getString(R.string.ice_hockey); resId = R.drawable.ice_hockey }
                    SportsType.MOTOR_SPORTS -> { name = this@RootFragment.resources.getString(R.string.motorsport); resId = R.drawable.motor_sports }
                    SportsType.CRICKET ->  { name = this@RootFragment.resources.getString(R.string.cricket); resId = R.drawable.cricket }
                    SportsType.AUSTRALIAN_FOOTBALL ->  { name = this@RootFragment.resources.getString(R.string.australian_football)
                        resId = R.drawable.australian_football }
                    SportsType.TENNIS ->  { name = this@RootFragment.resources.getString(R.string.tennis); resId = R.drawable.tennis }
                    SportsType.GOLF ->  { name = this@RootFragment.resources.getString(R.string.golf); resId = R.drawable.golf }
                    else -> {}
                }
                // Each type that passes the filter adds exactly one SportsItem, keyed by its
                // sportsKey.
                sports.add(SportsViewModel.SportsItem(it.sportsKey, name, "", resId, it))
            }
            val sportsSpec = GridItemSpec(2, sports).apply {
                listener = object : BaseItemAdapter.Listener{
                    override fun onItemSelected() {}
                    // A long press selects the sport and opens PopularLeaguesFragment titled with
                    // the sport's name.
                    override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                        with(this@RootFragment) {
                            val sportsItem = viewHolder.item as SportsViewModel.SportsItem
                            viewModel.selectSports(sportsItem.sportsType)
                            (requireActivity() as SportsActivity).replaceFragment(PopularLeaguesFragment(), this@RootFragment, sportsItem.title)

                        }
                    }

                }
            }
            val clickListener = SportsItemClickListener(this@RootFragment)
            // 0 + 2 = 2, the SPORTS type.
            rows.add(RootRowItem(title, sportsSpec, clickListener, SPORTS_INDEX + 2))
        }
        // popular leagues
        run {
            val title = gridView.resources.getString(R.string.popular_leagues)
            val popularLeagues = with(viewModel) {
                val leagues = ArrayList<Any>()
                // Each candidate is resolved through its sport's provider. A candidate whose
                // league is not found is logged and skipped, so the row can hold fewer items than
                // there are candidates.
                for (popularLeague in leagueCandidates) {
                    val provider = getSportsProvider(popularLeague.sportsType)
                    val competitionId = popularLeague.id
                    val sportsType = popularLeague.sportsType
                    val league = provider.findLeague(competitionId, sportsType)
                    if (league != null) {
                        leagues.add(SportsViewModel.toLeagueItem(league, sportsType))
                    } else {
                        Logger2.logError2("SportsViewModel", "poplarLeagues error - competitionId: $competitionId")
                    }
                }
                leagues
            }
            val popularLeaguesSpec = GridItemSpec(1, popularLeagues).apply {
                listener = object : BaseItemAdapter.Listener {
                    override fun onItemSelected() {}
                    override fun onItemLongPressed(viewHolder: BaseItemAdapter.ItemViewHolder) {
                        val league = viewHolder.item as SportsViewModel.LeagueItem
                        with(viewModel) {
                            selectSports(league.sportsType)
                            selectLeague(league)
                            (requireActivity() as SportsActivity).replaceFragment(LeagueFragment(), this@RootFragment, league.title)
                        }
                    }
                }
            }
            val clickListener = SportsItemClickListener(this@RootFragment)
            // 0 + 1 = 1, the POPULAR_LEAGUES type, always the last row built here.
            rows.add(RootRowItem(title, popularLeaguesSpec, clickListener, POPULAR_LEAGUES_INDEX + 1))
        }
        gridView.adapter = GridAdapterVertical(rows)
        gridView.setListener(focusSearchListener)

        // Each time a root row gains focus, the activity background changes to match it.
        gridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                with (this@RootFragment) {
                    // Selections are ignored while the fragment is hidden, so a covered root
                    // screen does not change the background.
                    if(!isHidden) {
                    with (child as BaseItemAdapter.ItemViewHolder) {
                        val kind = (item as RootRowItem).type
                        // The properties and today's-games rows use the generic sports background.
                        if(kind == PROPERTIES || kind == TODAY_GAMES) {
                            val sportsActivity = activity as SportsActivity
                            sportsActivity.setBackgroundWithTransition(
                                ContextCompat.getDrawable(sportsActivity, R.drawable.bg_sports)
                            )
                        } else {
                            val adapter = (item as RootRowItem).presenter
                            val items = adapter.items
                            val focusedPos = (itemView as GridItemViewVertical).gridView.selectedPosition
                            // A negative selected position (nothing selected in the inner row yet)
                            // falls back to the first item. The focused item is read as a
                            // SportsItem, and its sport picks the background.
                            val selected = if (focusedPos < 0) 0 else focusedPos
                            val sportsActivity = activity as SportsActivity
                            sportsActivity.setBackgroundForSport(((items[selected]) as SportsViewModel.SportsItem).sportsType)
                        }
                    }
                    }
                }
            }
        })
        // The grid is stored only here. The handlers that read rootGridView are registered in
        // onViewCreated, which runs after this.
        rootGridView = gridView
        // One-shot listener: on the first layout it removes itself, gives the grid focus and shows
        // the activity's title container.
        rootGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val layoutListener = this
                with(this@RootFragment) {
                    // Removing itself first keeps later relayouts from stealing focus or toggling
                    // the title again.
                    rootGridView.removeOnLayoutChangeListener(layoutListener)
                    rootGridView.requestFocus()
                    with (activity as SportsActivity) {
                        titleContainer.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration happens after onCreateView has set rootGridView, which the callbacks
        // dereference.
        SportsAlarmManager.addListener(alarmCallbackListener)
        with(viewModel.favoriteListeners) {
            // The contains check keeps favListener from being added twice to the view model's
            // listener list.
            if (!contains(favListener)) {
                add(favListener)
            }
        }
    }
}
