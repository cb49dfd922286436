/*
 * Shows scheduled sports alarms as a vertical grid with one row per day, opens an alarm's match or
 * competition screen, and offers a multi-select delete mode. onCreateView builds the rows from
 * SportsAlarmManager.service after purging invalid alarms. onViewCreated registers
 * GameCenterAlarmListener so later additions and cancellations reach the grid, and onDestroyView
 * unregisters it. createDateRow builds each row and wires its item listener, while
 * setSelectionMode moves every alarm item into or out of delete mode and rebinds all rows.
 */
package gamecenter

import locale.LocaleManager
import app.sports2.VerticalGridItem
import app.sports2.BaseItemAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import activity.Selectable
import androidx.core.content.ContextCompat
import app.datepattern.DatePattern
import app.di.BaseActivity
import app.sports.matches.MatchDetailFragment
import app.sports.tour.CompetitionFragment
import app.sports2.BaseGridFragment
import app.sports2.GridAdapter
import app.sports2.GridAdapterVertical
import app.sports2.GridItemSpec
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.gamecenter.GridItemViewAlarm
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.molprovider.sports.SportsType
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class GameCenterFragment : BaseGridFragment(), Selectable {

    /**
     * True while the grid is in multi-select delete mode; it decides whether a long press opens an
     * alarm or toggles its check box.
     */
    private var selectionMode = false

    /**
     * Not private because GameCenterAlarmListener shows and hides it as rows appear or disappear.
     */
    lateinit var emptyView: View
    private lateinit var helpView: View

    /**
     * Lazy, so the same instance is passed to addListener and to listeners.remove, and removal can
     * find it.
     */
    private val alarmCallbackListener by lazy {
        GameCenterAlarmListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_game_center, container, false)

        emptyView = view.findViewById(R.id.game_center_empty_view)

        val rootGridView = view.findViewById<CustomVerticalGridView>(R.id.root_grid_view)
        rootGridView.let {
            // The grid itself is not focusable; focus is requested once, after its first layout.
            it.isFocusable = false

            val dateRows = ArrayList<VerticalGridItem.TimedGridItem>()
            val alarm = SportsAlarmManager.service
            alarm.deleteInvalidAlarms()

            val dayAlarms = alarm.dayAlarms
            // With no day alarms the grid gets an empty adapter and the empty view is shown.
            if (dayAlarms.isNotEmpty()) {
                for (dayAlarm in dayAlarms) {
                    dateRows.add(createDateRow(dayAlarm.dateTimeMs, dayAlarm.alarms))
                }
            } else {
                emptyView.visibility = View.VISIBLE
            }
            it.adapter = GridAdapterVertical(dateRows)
            it.listener = focusSearchListener
        }

        // Stored in the field that refreshAdapter, setSelectionMode and the alarm listener read.
        this.rootGridView = rootGridView
        rootGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // The listener removes itself, so focus and the title container are set up only on
                // the first layout pass.
                this@GameCenterFragment.rootGridView.removeOnLayoutChangeListener(this)
                this@GameCenterFragment.rootGridView.requestFocus()

                val a = activity as SportsActivity
                a.titleContainer.visibility = View.VISIBLE
            }
        })

        helpView = view.findViewById(R.id.game_center_help_view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the addListener in onViewCreated, so alarm callbacks stop reaching this
        // fragment's views once they are destroyed.
        SportsAlarmManager.listeners.remove(alarmCallbackListener)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Restores the generic sports background on return, because opening an alarm set a
        // sport-specific one.
        if (!hidden) {
            val a = requireActivity() as SportsActivity
            val resId = R.drawable.bg_sports
            val bgDrawable = ContextCompat.getDrawable(a, resId)
            a.setBackgroundWithTransition(bgDrawable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SportsAlarmManager.addListener(alarmCallbackListener)

        // Posted to the grid's queue, so every row is rebound after view creation has finished.
        rootGridView.post { refreshAdapter() }

        // The help toast is offered only when there are alarms to act on.
        if (emptyView.visibility != View.VISIBLE) {
            BaseActivity.showHelpToastIfEnabled(requireContext())
        }
    }

    /**
     * Marks the full item range of every row as changed, so each row rebinds its items with their
     * current check and delete-mode state.
     */
    fun refreshAdapter() {
        val grid = rootGridView.adapter as GridAdapter
        for (o in grid.items) {
            val row = o as VerticalGridItem.BaseGridItem
            val p = row.presenter
            p.notifyItemRangeChanged(0, p.items.size)
        }
    }

    fun createDateRow(
        time: Long,
        list: ArrayList<SportsAlarmService.SportsAlarmItem>
    ): VerticalGridItem.TimedGridItem {
        val date = Date()
        date.time = time

        // Local midnight at the start of today. A row is labelled today only when its timestamp
        // equals that instant exactly; a timestamp of today at 00:00 matches, but today at 09:30
        // falls through to the formatted date.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val newDate = if (date == today.time) {
            requireContext().resources.getString(R.string.today)
        } else {
            val c = Calendar.getInstance().apply {
                this.time = date
            }
            val reference: Reference<Context> = WeakReference(requireContext())
            // Joins to "EEEEyyMMdd", formatted with the locale from LocaleManager.
            val pattern = "EEEE" + "yy" + "MM" + "dd"
            // requireNotNull throws if the weak reference has already been cleared.
            val context = requireNotNull(reference.get())
            val locale = LocaleManager.getInstance().getCurrentLocale(context)
            DatePattern(locale, pattern).format(c.timeInMillis)
        }
        val spec = GridItemSpec(3, list)
        spec.listener = object : BaseItemAdapter.Listener {
            // Selecting an item in any row switches the whole fragment into selection mode.
            override fun onItemSelected() {
                setSelectionMode(true)
            }

            override fun onItemLongPressed(holder: BaseItemAdapter.ItemViewHolder) {
                val listItem = holder.item as SportsAlarmService.SportsAlarmItem
                // Outside selection mode, a long press hands the alarm to the view model and opens
                // MatchDetailFragment for sports with teams, or CompetitionFragment otherwise.
                if (!selectionMode) {
                    val a = requireActivity() as SportsActivity
                    val sportsName = listItem.alarm.sportsName
                    val sportsType = SportsType.fromName(sportsName)
                    viewModel.applyAlarm(listItem.alarm)
                    a.setBackgroundForSport(sportsType)
                    val goToFragment = if (sportsType.hasTeams) {
                        MatchDetailFragment()
                    } else {
                        CompetitionFragment()
                    }
                    a.replaceFragment(goToFragment, this@GameCenterFragment, "")
                } else {
                    // In selection mode, the press flips the item's checked flag and updates only
                    // that item's check box image.
                    listItem.isChecked = !listItem.isChecked
                    val view = holder.itemView as GridItemViewAlarm
                    val checkedChecked = if (listItem.isChecked) {
                        R.drawable.ic_check_box_rectangle_checked
                    } else {
                        R.drawable.ic_check_box_rectangle_unchecked
                    }
                    view.alarmCheckBox.setImageResource(checkedChecked)
                }
            }
        }
        // The row keeps the raw timestamp, which GameCenterAlarmListener compares when adding
        // alarms.
        return VerticalGridItem.TimedGridItem(time, newDate, spec)
    }

    /** Selection mode and the grid under the names the sports screen's key handling uses. */
    val isSelectionMode: Boolean get() = selectionMode

    val gridView get() = rootGridView

    fun updateSelectionMode(enable: Boolean) = setSelectionMode(enable)

    fun setSelectionMode(enable: Boolean) {
        // The help view is visible exactly while selection mode is on.
        helpView.visibility = if (enable) View.VISIBLE else View.GONE
        selectionMode = enable

        val a = activity as SportsActivity
        // Entering the mode shows the delete title and hides the title's icon, line and subtitle;
        // leaving restores the plain title and lets the title container recompute its own
        // visibility.
        if (enable) {
            val text = resources.getString(R.string.game_center) + resources.getString(tv.solvinia.settings.R.string.dot_group_name) + "Delete Multiple Events "
            a.updateTitle(text)

            val t = a.titleContainer
            t.iconButton.visibility = View.GONE
            t.titleLine.visibility = View.GONE
            t.subTitleView.visibility = View.GONE
        } else {
            val text = resources.getString(R.string.game_center)
            a.updateTitle(text)
            a.titleContainer.updateVisibility()
        }

        // Every item's delete-mode flag follows the mode, and checks are cleared only on entry, so
        // no earlier selection carries over.
        val grid = rootGridView.adapter as GridAdapter
        for (o in grid.items) {
            val row = o as VerticalGridItem.BaseGridItem
            for (o2 in row.presenter.items) {
                val item = o2 as SportsAlarmService.SportsAlarmItem
                item.isDeleteMode = enable
                if (enable) {
                    item.isChecked = false
                }
            }
        }
        // The flags were changed on the items directly, so the rows must be rebound to show them.
        refreshAdapter()
    }

    override fun isEnabled(): Boolean {
        with(this) {
            // Returns true after leaving an active selection mode, and false when selection mode
            // was not on.
            if (selectionMode) {
                setSelectionMode(false)
                return true
            }
            return false
        }
    }

}
