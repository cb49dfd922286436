/*
 * Shows a month grid for picking a date, with buttons that step the month back or forward.
 * buildDays fills the grid with trailing days of the previous month followed by every day of the
 * held month. It also records the range of current-month positions and the selected cell, and
 * updateGrid rebuilds the list after the month changes. A long press on a cell closes the fragment
 * and posts the chosen date as a fragment result. resolveFocusSearch keeps left and right moves
 * inside the current month.
 */
package schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import app.datepattern.DatePattern
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView

class CalendarFragment():BaseGridFragment() {
    companion object{
        val DEFAULT_POSITION = 0
    }
    lateinit var reduceBtn: ImageView
    lateinit var increaseBtn: ImageView
    lateinit var dateView: TextView
    /**
     * Index of the first current-month day, equal to the number of leading previous-month cells.
     */
    var minPosition = 0
    /**
     * One past the last day cell; with 3 leading cells and 30 days it is 33.
     */
    var maxPosition = 0
    /**
     * Grid index of the cell that matches the calendar's day of month, set by buildDays.
     */
    var selectedPosition = 0
    /**
     * Holds the shown month and day; the navigation buttons move it and updateGrid re-renders from
     * it.
     */
    val calendar =  Calendar.getInstance().apply{time = Date()}



    /**
     * Refills the adapter's list in place and signals a full change, so the grid redraws the new
     * month.
     */
    fun updateGrid(){
        with(rootGridView.adapter as BaseItemAdapter){
            items.clear()
            items.addAll(buildDays())
            notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_calender, container, false)
        val reduceView = rootView.findViewById<ImageView>(R.id.calender_reduce_month_btn)
        reduceView.setOnClickListener(CalendarNavClickListener(this,0))
        reduceBtn = reduceView
        val increaseView = rootView.findViewById<ImageView>(R.id.calender_increase_month_btn)
        increaseView.setOnClickListener(CalendarNavClickListener(this,1))
        increaseBtn = increaseView
        val dateView = rootView.findViewById<TextView>(R.id.calender_date_view)
        // This must be assigned before the adapter is built, because buildDays writes this view's
        // title text.
        this.dateView = dateView
        val gridView = rootView.findViewById<CustomVerticalGridView>(R.id.calender_grid_view)
        gridView.apply{
            val calendarAdapter = CalendarAdapter(buildDays())
            calendarAdapter.listener = object: BaseItemAdapter.Listener2{
                override fun onItemSelected() {
                }

                override fun onItemLongPressed(itemViewHolder: BaseItemAdapter.ItemViewHolder) {
                    // Pops this fragment first, then posts the result to the parent manager under
                    // a fixed key.
                    parentFragmentManager.popBackStack()
                    val item = itemViewHolder.item as CalendarAdapter.CalendarItem
                    // Works on a clone so the held calendar keeps the month being shown.
                    calendar.clone().let{
                        it as Calendar
                        if(item.type == 2){
                            // A today cell shows a text label instead of a number, so its day is
                            // taken from the current date rather than parsed from the title.
                            it.set(Calendar.DAY_OF_MONTH, LocalDate.now().dayOfMonth)
                        }else{
                            // A trailing cell belongs to the previous month, so the month steps
                            // back before the day is set; with March shown, cell 28 gives February
                            // 28.
                            if (item.type == 3) it.add(Calendar.MONTH, -1)
                            it.set(Calendar.DAY_OF_MONTH, (itemViewHolder.item as CalendarAdapter.CalendarItem).title.toInt())
                        }
                        val bundle = bundleOf("calender_bundle_key" to it.time)
                        parentFragmentManager.setFragmentResult("calender_request_key",bundle)
                    }
                }

            }
            adapter = calendarAdapter
        }
        gridView.setListener(focusSearchListener)
        // Seven columns give one row per week, matching the leading cells that line day 1 up with
        // its weekday.
        gridView.setNumColumns(7)
        gridView.verticalSpacing = 14
        rootGridView = gridView
        // Runs once after the first layout, when the grid has children, to select the saved cell
        // and take focus. It removes itself so later layouts do not reset the selection.
        gridView.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                rootGridView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rootGridView.setSelectedPosition(selectedPosition)
                rootGridView.requestFocus()
            }
        })

        return rootView
    }

    override fun resolveFocusSearch(focused: View?, candidate: View, direction: Int): View? {
        // Focus is redirected only while the grid holds it.
        if(rootGridView.hasFocus()) {
            return when (direction) {
                View.FOCUS_LEFT -> {
                    // Left and right move the selection by one cell, clamped to minPosition
                    // through maxPosition minus 1, and return null instead of a view.
                    rootGridView.setSelectedPosition(
                        if (rootGridView.selectedPosition - 1 < minPosition) rootGridView.selectedPosition else rootGridView.selectedPosition - 1)
                    null
                }
                View.FOCUS_RIGHT -> {
                    rootGridView.setSelectedPosition(
                        if(rootGridView.selectedPosition + 1 >= maxPosition) rootGridView.selectedPosition else rootGridView.selectedPosition + 1)
                    null
                }
                View.FOCUS_UP -> {
                    // When the search found no other view (the candidate equals the focused view),
                    // moving up goes to the previous-month button.
                    if (candidate == focused){
                        reduceBtn
                    }else{
                        candidate
                    }
                }
                View.FOCUS_DOWN -> {
                    if (candidate == focused){
                        // With no other target, focus falls to the grid's last child.
                        rootGridView.children.last()
                    }else{
                        candidate
                    }
                }
                else -> {
                    if (candidate == focused){
                        rootGridView.children.last()
                    }else{
                        candidate
                    }
                }
            }
        }
        return null
    }

    private fun buildDays(): ArrayList<CalendarAdapter.CalendarItem> {
        val tempList = ArrayList<CalendarAdapter.CalendarItem>()
        dateView.apply {
            val contextReference = WeakReference(requireContext())
            text = StringBuilder().append("MMM").append("yyyy").run{
                DatePattern(app.util.LocaleHelper.getInstance().getCurrentLocale(requireNotNull(contextReference.get())),toString()).format(calendar.time.time)
            }
        }
        val previousCalendar = calendar.clone().let { it as Calendar }
        previousCalendar.set(Calendar.DAY_OF_MONTH, 1)
        // Number of leading cells: DAY_OF_WEEK is 1 for Sunday, so a month that starts on a
        // Wednesday (4) needs 3.
        val tempCount = previousCalendar.get(Calendar.DAY_OF_WEEK) - 1
        // The day was set to 1 first, so stepping the month back never overflows. Calendar is
        // lenient by default, so January moves to December of the previous year.
        previousCalendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH) - 1)
        // trailing days of the previous month that fill the first week
        (previousCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - tempCount).let{temp->
            for (index in 1..tempCount){
                // Counts up to the previous month's last day; for example, 31 days and 3 cells
                // give 29, 30 and 31.
                tempList.add(CalendarAdapter.CalendarItem((temp+index).toString(), 3))
            }
        }



        // minPosition is read before this month's days are added, so it equals the leading cell
        // count.
        LocalDate.now().let{today->
            minPosition = tempList.size
            for (i in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                // Today is labelled only when the shown month and year are the current ones;
                // Calendar months start at zero, hence the +1.
                if (today.year == calendar.get(Calendar.YEAR) && today.monthValue == (calendar.get(Calendar.MONTH)+1) && i == today.dayOfMonth){
                    tempList.add(CalendarAdapter.CalendarItem(resources.getString(R.string.today),2))
                }else{
                    tempList.add(CalendarAdapter.CalendarItem(i.toString()))
                }

                // The selected cell follows the calendar's day of month, which month navigation
                // keeps, or brings back to the last day of a shorter month.
                if (i == calendar.get(Calendar.DAY_OF_MONTH)){
                    selectedPosition = tempList.lastIndex
                }
            }
        }
        // Set after the loop, so it is one past the last day cell.
        maxPosition = tempList.size

        return tempList
    }

}
