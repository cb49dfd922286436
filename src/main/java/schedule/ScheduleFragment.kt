/*
 * Shows one day's matches in a seven-column grid, with buttons to step the day back or forward and
 * to open a calendar. Each of these updates selectedDate in place, relabels the header and reloads
 * through viewModel.loadScheduleByDate. onCreateView builds the views and the single grid section.
 * onViewCreated then registers the alarm and day listeners, which onDestroyView removes, and
 * starts the first load. Alarm changes redraw just the affected match cell, and upward focus from
 * the grid is steered to the back button.
 */
package schedule

import app.sports2.VerticalGridItem
import app.sports2.BaseItemAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseGridView
import app.datepattern.DatePattern
import football.SportsListenerHub
import gamecenter.SportsAlarmManager
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import locale.LocaleManager
import app.sports.matches.MatchDetailFragment
import app.screen.Logger2
import app.sports2.BaseGridFragment
import app.sports2.FocusSearcher
import sports.GridAdapter
import sports.GridAdapterVertical
import app.sports2.GridItemSpec
import app.sports2.SportsRepository
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService

class ScheduleFragment : BaseGridFragment() {
    companion object {
        /**
         * Columns per grid row, passed to the one GridItemSpec built in onCreateView.
         */
        private const val NUM_COLUMN_PER_ROW = 7
    }

    /**
     * A single instance reused on every open; ScheduleDateClickListener copies selectedDate into
     * its calendar before showing it.
     */
    val calendar: CalendarFragment = CalendarFragment()
    private lateinit var reduceButton: ImageView
    private lateinit var increaseButton: ImageView
    lateinit var calendarButtonContainer: View
    private lateinit var scheduleDate : TextView
    /**
     * Midnight of the day this fragment was created, fixed for its lifetime. formatDate compares
     * selectedDate to it with Date equality, which needs identical milliseconds, so the zeroed
     * fields matter.
     */
    private val today: Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
    /**
     * A val, so every change sets its time in place; it starts equal to today, so the header first
     * reads as today.
     */
    val selectedDate = today.clone() as Date
    private val alarmCallbackListener = AlarmCallbackListener()
    /**
     * The same instance is used to add in onViewCreated and to remove in onDestroyView, so the
     * removal finds it.
     */
    private val matchDayListener: MatchesDayListener by lazy { MatchesDayListener(this) }

    inner class AlarmCallbackListener: SportsAlarmManager.Listener2 {
        private val TAG = "ScheduleFragment"
        /**
         * Each cancelled item's alarm id is turned into a match id and its cell is redrawn, inside
         * a coroutine on the fragment's scope.
         */
        override fun onAlarmCanceled(itemList: ArrayList<SportsAlarmService.SportsAlarmItem>) {
            Logger2.logInfo(TAG, "onAlarmCanceled $itemList")
            scope.launch {
                itemList.forEach { item ->
                    val matchId = item.alarm.alarmId.toString()
                    refreshMatchItem(matchId)
                }
            }
        }

        override fun onAlarmAdded(id: Long, item: SportsAlarmService.SportsAlarmItem, i: Int) {
            Logger2.logInfo(TAG, "onAlarmAdded $item")
            scope.launch {
                val matchId = item.alarm.alarmId.toString()
                refreshMatchItem(matchId)
            }
        }

        /**
         * Finds the first presenter item whose LiveMatch matchId equals the id and notifies only
         * that position. It expects the grid's first item to be the BaseGridItem built in
         * onCreateView and every presenter item to be a LiveMatch.
         */
        fun refreshMatchItem(matchId: String) {
            val baseItemAdapter = (rootGridView.adapter as GridAdapter).items.first() as VerticalGridItem.BaseGridItem
            val pos = baseItemAdapter.presenter.items.indexOfFirst {
                (it as SportsRepository.LiveMatch).matchId == matchId
            }
            val baseGridItem = (rootGridView.adapter as GridAdapter).items.first() as VerticalGridItem.BaseGridItem
            baseGridItem.presenter.notifyItemChanged(pos)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_sports_schedule, container, false)
        loadingView = view.findViewById(R.id.schedule_loading_view)
        loadFailView = view.findViewById(R.id.schedule_load_fail_view)
        scheduleDate = view.findViewById<TextView>(R.id.schedule_date_view).apply {
            text = formatDate()
        }
        reduceButton = view.findViewById<ImageView>(R.id.schedule_date_reduce_btn).apply {
            // Mode 0 steps back a day, 1 steps forward and 2 opens the calendar, matching
            // ScheduleDateClickListener's constants.
            setOnClickListener(ScheduleDateClickListener(this@ScheduleFragment, 0))
        }

        increaseButton = view.findViewById<ImageView>(R.id.schedule_date_increase_btn).apply {
            setOnClickListener(ScheduleDateClickListener(this@ScheduleFragment, 1))
        }
        calendarButtonContainer = view.findViewById<View>(R.id.schedule_calender_btn_container).apply {
            setOnClickListener(ScheduleDateClickListener(this@ScheduleFragment, 2))
        }

        view.findViewById<View>(R.id.schedule_grid_view).also {
            rootGridView = it as BaseGridView
            with(it as CustomVerticalGridView) {
                // One BaseGridItem section with a seven-column spec and an empty list.
                // refreshMatchItem relies on it being the adapter's first item.
                setAdapter(GridAdapterVertical(
                    arrayListOf(VerticalGridItem.BaseGridItem(
                        null,
                        GridItemSpec(NUM_COLUMN_PER_ROW, arrayListOf<Any>()).apply {
                            listener = object : BaseItemAdapter.Listener {
                                // Passes the long-pressed match to viewModel.updateAlarm before
                                // opening a new MatchDetailFragment over this one.
                                override fun onItemLongPressed(tag: BaseItemAdapter.ItemViewHolder) {
                                    val sportsActivity = requireActivity() as SportsActivity
                                    viewModel.updateAlarm(tag.item as SportsRepository.LiveMatch)
                                    sportsActivity.replaceFragment(MatchDetailFragment(), this@ScheduleFragment, "")
                                }

                                override fun onItemSelected() {
                                }

                            }
                        },
                        null)
                    )
                ))
                // Any upward search inside the grid view goes to the back button; other directions
                // keep the current view.
                setListener(object : FocusSearcher {
                    override fun findNextFocus(vg: View?, focused: View?, focusDirection: Int): View? {
                        return when (focusDirection) {
                            View.FOCUS_UP -> reduceButton
                            else -> focused
                        }
                    }
                })
            }
        }
        showLoading()
        // Results under this key carry a Date under calender_bundle_key. Its time is copied into
        // selectedDate, and then the header is relabelled and the day reloaded, the same steps as
        // in shiftDate.
        parentFragmentManager.setFragmentResultListener("calender_request_key", this) { _, bundle ->
            val date = bundle.get("calender_bundle_key") as Date
            selectedDate.time = date.time
            scheduleDate.text = formatDate()
            showLoading()
            viewModel.loadScheduleByDate(selectedDate)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the same three listeners that onViewCreated adds, so a recreated view starts
        // with no stale registrations.
        SportsAlarmManager.listeners.remove(alarmCallbackListener)
        val matchesMgr = viewModel.repository.matchesMgr
        matchesMgr.dayListeners.remove(matchDayListener)
        sports.SportsCache.teamRepository.matchesDayListeners.remove(matchesMgr.matchDayListener)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (activity as SportsActivity).updateLeagueInfo(!hidden, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts focus on the back button.
        reduceButton.requestFocus()
        SportsAlarmManager.addListener(alarmCallbackListener)
        val matchesMgr = viewModel.repository.matchesMgr
        // Checked before adding, so returning to this view doesn't register the day listener
        // twice.
        if (!matchesMgr.dayListeners.contains(matchDayListener)) {
            matchesMgr.dayListeners.add(matchDayListener)
        }
        val matchesDayListeners = sports.SportsCache.teamRepository.matchesDayListeners
        val dayListener = matchesMgr.matchDayListener
        // The repository-wide list receives the manager's own listener; a duplicate is logged and
        // not added again.
        if (matchesDayListeners.contains(dayListener)) {
            MClog.e("TeamSports", "matchesDayListeners registerListener fail (already listener) - l: $dayListener")
        } else {
            matchesDayListeners.add(dayListener)
        }
        // The first load for the selected date; showLoading was already called at the end of
        // onCreateView.
        viewModel.loadScheduleByDate(selectedDate)
    }

    override fun resolveFocusSearch(
        focusedView: View?,
        nextFocus: View,
        direction: Int
    ): View {
        // Only when the grid keeps focus on the same view while moving up, and its selected
        // position is 0 or below, does focus jump to the back button.
        return when {
            (focusedView == nextFocus) && (direction == View.FOCUS_UP) && (rootGridView.selectedPosition <= 0) ->
                reduceButton
            else -> nextFocus
        }
    }

    /** Loads the selected date's matches again, showing the loading view meanwhile. */
    fun reloadMatches() {
        showLoading()
        viewModel.loadScheduleByDate(selectedDate)
    }

    /**
     * Example: true on 31 January gives 1 February, because Calendar.add rolls the month. The
     * result is copied into selectedDate in place, and then the header and the grid are refreshed.
     */
    fun shiftDate(after: Boolean) {
        val calendar: Calendar = Calendar.getInstance().apply { time = selectedDate }
        val date = calendar.also { it.add(Calendar.DATE, if (after) 1 else -1) }.time
        selectedDate.time = date.time
        scheduleDate.text = formatDate()
        showLoading()
        viewModel.loadScheduleByDate(selectedDate)
    }

    fun formatDate(): String {
        // True only when the milliseconds match exactly, so any other moment falls to the
        // locale-formatted branch.
        return if (selectedDate == today ) {
            resources.getString(R.string.today)
        } else {
            val calendar: Calendar = Calendar.getInstance().apply { time = selectedDate }
            val contextRef: Reference<Context> = WeakReference(requireContext())
            // This is a skeleton of weekday, two-digit year, month and day. DatePattern lays it
            // out for the current locale.
            val skeletonBuilder = StringBuilder().append("EEEE").append("yy").append("MM").append("dd")
            val context = requireNotNull(contextRef.get())
            // The locale comes from LocaleManager for this context, and DatePattern formats the
            // date's epoch milliseconds from the skeleton.
            val locale: Locale = LocaleManager.getInstance().getCurrentLocale(context)
            val format = DatePattern(locale, skeletonBuilder.toString())
            format.format2(calendar.time.time)
        }
    }
}
