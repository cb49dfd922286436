/*
 * Builds its whole layout in code: a time line, the channel-row grid, an empty-state text, a
 * details panel (title, time, description) and a hidden channel-number input. The visible time
 * window lives in the shared EpgTimeMgr singleton: timeOffset is the window's left edge and
 * focusTime is the moment the focused programme should cover. The time line and rows read both
 * when redrawn, so moving the window means changing timeOffset and then notifying the adapter. Key
 * events reach handleKey through the grid's intercept listener. A missing description is read in
 * the background, and the result comes back through descCallback to applyReadEPGDesc.
 */
package alarm

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.live3.LiveManager
import app.screen.Logger2
import channel.group.Group
import channel.model.XtcChannel
import epg.DescReadCoroutine
import epg.DescReaderBase
import epg.EpgDescReader
import epg.EpgTimeMgr
import kotlinx.coroutines.launch
import listener.ResultCallback
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.gridepg.EpgGridItemView
import tv.solvinia.mol3.live.gridepg.EpgGridRowView
import tv.solvinia.mol3.live.gridepg.TimelineLayout
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The EPG guide: one row per channel of the live group, programmes laid out along a time line
 * that starts at EpgTimeMgr.timeOffset. Left and right move the focused programme; past the
 * window edge the time line moves by half an hour. The selected programme's details show
 * under the grid. OK on a programme on air switches to its channel; on a past catchup
 * programme it plays the recording.
 */
class EpgGridFragment : Fragment() {

    /** Receives a programme copy that carries its description. */
    interface DescCallback : DescReaderBase.DescReaderOwner {
        /**
         * The fragment's descCallback forwards this to the fragment's own applyReadEPGDesc.
         */
        fun applyReadEPGDesc(epg: Epg)
    }

    /** The channel and programme the details panel shows. */
    class SelectionInfo {
        var channel: Channel? = null
            private set
        var epg: Epg? = null
            private set

        /**
         * Takes a non-null channel, so once set the channel can be replaced but never cleared;
         * setEpg accepts null for an empty slot.
         */
        fun setChannel(channel: Channel) {
            this.channel = channel
        }

        fun setEpg(epg: Epg?) {
            this.epg = epg
        }
    }

    /** The channel rows; selectedIndex is the focused row. */
    class GridView(context: Context, attrs: AttributeSet?) : LiveVerticalGridView(context, attrs) {
        fun selectedIndex(): Int = selectedPosition
    }

    /**
     * Runs the channel-number timeout on the main thread; onDestroyView drops everything still
     * pending on it.
     */
    val handler = Handler(Looper.getMainLooper())
    lateinit var gridView: GridView
    lateinit var channelNumberInput: TextView
    /**
     * All lateinit views are assigned in onCreateView; touching them before that throws.
     */
    private lateinit var timeline: TimelineLayout
    private lateinit var emptyView: TextView
    private lateinit var titleView: TextView
    private lateinit var timeView: TextView
    private lateinit var descView: TextView
    private lateinit var adapter: EpgChannelListAdapter
    private val selection = SelectionInfo()
    private val descCallback = object : DescCallback {
        override fun applyReadEPGDesc(epg: Epg) {
            this@EpgGridFragment.applyReadEPGDesc(epg)
        }
    }
    /**
     * Reads are launched on this reader's scope; finished reads come back through descCallback.
     */
    private val descReader = EpgDescReader(descCallback)
    /**
     * The last group passed to loadChannels, even when null; it is handed to changeChannel when a
     * row is clicked.
     */
    private var group: Group? = null
    /**
     * A single instance so enterDigit can cancel the pending jump with removeCallbacks before
     * posting a new one.
     */
    private val numberEntry = Runnable { jumpToNumber() }

    fun selectionInfo(): SelectionInfo = selection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        EpgLayoutConfig(context)
        val now = System.currentTimeMillis()
        // Rounds down to a half hour through integer division, e.g. 10:47:12 gives a window
        // starting at 10:30:00.
        EpgTimeMgr.getInstance().timeOffset = now / HALF_HOUR * HALF_HOUR
        EpgTimeMgr.getInstance().setFocusTime(now)

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // toInt is needed because the literal is larger than Int.MAX_VALUE and so is a Long.
            setBackgroundColor(0xF0101010.toInt())
        }
        timeline = TimelineLayout(context)
        root.addView(timeline, LinearLayout.LayoutParams(MATCH, WRAP))

        gridView = GridView(context, null).apply {
            isFocusable = true
            loop = false
        }
        adapter = EpgChannelListAdapter(context)
        // clickListener2 fires when a programme becomes selected and fills the details panel;
        // clickListener below handles OK.
        adapter.clickListener2 = object : EpgChannelListAdapter.ChannelClickListener {
            override fun onChannelSelected(item: EpgGridItemView) {
                showDetails(item)
            }
        }
        adapter.clickListener = object : ItemAdapter.ItemClickListener {
            override fun onItemClick(holder: ItemAdapter.ItemViewHolder) {
                onProgramClicked(holder)
            }
        }
        gridView.adapter = adapter
        gridView.setOnKeyInterceptListener { event -> handleKey(event) }
        // Height 0 with weight 1 lets the grid take the space left after the wrap-sized views.
        root.addView(gridView, LinearLayout.LayoutParams(MATCH, 0, 1f))

        emptyView = TextView(context).apply {
            gravity = Gravity.CENTER
            text = context.getString(tv.solvinia.mol3.real3.R.string.no_information)
            visibility = View.GONE
        }
        root.addView(emptyView, LinearLayout.LayoutParams(MATCH, WRAP))

        titleView = TextView(context).apply { textSize = 20f }
        timeView = TextView(context)
        descView = TextView(context).apply { maxLines = 4 }
        root.addView(titleView, LinearLayout.LayoutParams(MATCH, WRAP))
        root.addView(timeView, LinearLayout.LayoutParams(MATCH, WRAP))
        root.addView(descView, LinearLayout.LayoutParams(MATCH, WRAP))

        // Stays hidden until the first digit is typed.
        channelNumberInput = TextView(context).apply {
            textSize = 28f
            visibility = View.GONE
        }
        root.addView(channelNumberInput, LinearLayout.LayoutParams(WRAP, WRAP))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val liveInfo = LiveManager.instance.liveInfo
        val channel = liveInfo.currentChannel
        loadChannels(liveInfo.currentGroup, channel, null)
    }

    override fun onDestroyView() {
        // Removes any pending jumpToNumber so it cannot touch views after they are gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Fills the rows with the group's channels and reports 0 when there is at least one row,
     * else 1, to ChannelEpgLoadCallback.
     */
    private fun loadChannels(group: Group?, channel: Channel?, epg: Epg?) {
        this.group = group
        val items = ArrayList<ChannelListAdapter.ChannelListItem>()
        val channels = group?.channels ?: emptyList()
        for (pos in channels.indices) {
            val ch = channels[pos]
            // The row number is the 1-based position as text, e.g. the third channel gets "3"; the
            // last argument is true only for the channel passed in.
            items.add(ChannelListAdapter.ChannelListItem(ch, (pos + 1).toString(), true, ch == channel))
        }
        // With a null group the adapter keeps its previous list but is still notified.
        if (group != null) {
            adapter.setChannelList(group, items)
        }
        adapter.notifyDataSetChanged()
        Logger2.logInfo(TAG, "loadChannels - $group, size:${items.size}")
        // Without a channel no callback is made and onLoadFinished runs directly.
        val callback: ResultCallback? = if (channel != null) ChannelEpgLoadCallback(this, channel, epg) else null
        if (callback != null) {
            callback.onResult(if (items.isEmpty()) 1 else 0)
        } else {
            onLoadFinished()
        }
    }

    /** Moves the row selection to the channel, or keeps index when it is not listed. */
    fun onChannelLoaded(channel: Channel, index: Int) {
        val pos = adapter.channels.indexOf(channel)
        // An unlisted channel with a negative index falls back to row 0, e.g. pos -1 and index -3
        // give 0.
        gridView.selectedPosition = if (pos >= 0) pos else maxOf(index, 0)
        gridView.requestFocus()
    }

    fun onLoadFinished() {
        timeline.refresh()
        timeline.setHighlightedTimeTextColor(EpgTimeMgr.getInstance().timeOffset)
        updateEmptyView(LiveManager.instance.liveInfo.currentChannel)
    }

    /** Shows the empty text when there are no rows and re-marks the playing channel's row. */
    fun updateEmptyView(channel: Channel?) {
        emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        if (channel != null) {
            selection.setChannel(channel)
        }
        adapter.notifyDataSetChanged()
    }

    private fun focusedChannel(): Channel? {
        val pos = gridView.selectedIndex()
        // Guards against no selection or a list that shrank since the row was selected.
        if (pos < 0 || pos >= adapter.itemCount) return null
        return (adapter.itemAt(pos) as ChannelListAdapter.ChannelListItem).channel
    }

    private fun showDetails(item: EpgGridItemView) {
        val epg = item.epg
        // When no row is focused, the previously selected channel stays.
        focusedChannel()?.let { selection.setChannel(it) }
        selection.setEpg(epg)
        titleView.text = epg?.name ?: ""
        timeView.text = if (epg != null) {
            // Both shown times add the programme's offsetMs to the base times.
            TIME_FORMAT.format(epg.baseStartTime + epg.offsetMs) + " - " +
                TIME_FORMAT.format(epg.baseEndTime + epg.offsetMs)
        } else ""
        descView.text = epg?.description ?: ""
        val channel = selection.channel
        // Only an empty description triggers a read; the result arrives later in applyReadEPGDesc.
        if (epg != null && channel != null && epg.description.isEmpty()) {
            val read = DescReadCoroutine(descReader, channel, epg)
            descReader.scope.launch { read.read() }
        }
    }

    fun applyReadEPGDesc(epg: Epg) {
        // The read may finish after the fragment has been detached.
        if (!isAdded) return
        // If the user has moved to another programme meanwhile, the late result is dropped.
        if (epg == selection.epg) {
            selection.setEpg(epg)
            descView.text = epg.description
        }
    }

    private fun selectedItem(): EpgGridItemView? {
        val pos = gridView.selectedIndex()
        // Null when the focused row is not laid out, e.g. scrolled away.
        val holder = gridView.findViewHolderForAdapterPosition(pos) ?: return null
        return (holder.itemView as? EpgGridRowView)?.getSelectedEpgGridItemView()
    }

    /**
     * Right moves the focus time to just after the selected programme's end, left to its start;
     * when that leaves the window the time line moves half an hour that way.
     */
    private fun handleKey(event: KeyEvent): Boolean {
        // Only key-down is handled, so key-up events go on to the grid.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val keyCode = event.keyCode
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            enterDigit(keyCode - KeyEvent.KEYCODE_0)
            return true
        }
        // Up, down, OK and other keys are left to the grid.
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false
        val timeMgr = EpgTimeMgr.getInstance()
        val item = selectedItem()
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // One millisecond past the end lands in the next programme, e.g. an end at
            // 11:00:00.000 gives 11:00:00.001; with no selected item the focus steps half an hour.
            val focus = if (item != null) item.endTimeMs + 1 else timeMgr.focusTime + HALF_HOUR
            timeMgr.setFocusTime(focus)
            // Past currentTime the window moves half an hour later, and the row is not reselected
            // here.
            if (focus > timeMgr.currentTime) {
                moveTimeline(HALF_HOUR)
                return true
            }
        } else {
            val focus = if (item != null) item.startTimeMs else timeMgr.focusTime - HALF_HOUR
            // E.g. with offset 10:30 the focus becomes 10:00:00.001, which is just inside the
            // window once it has moved to 10:00.
            if (focus <= timeMgr.timeOffset) {
                timeMgr.setFocusTime(timeMgr.timeOffset - HALF_HOUR + 1)
                moveTimeline(-HALF_HOUR)
                return true
            }
            timeMgr.setFocusTime(focus)
        }
        reselectFocusedRow()
        return true
    }

    private fun moveTimeline(deltaMs: Long) {
        val timeMgr = EpgTimeMgr.getInstance()
        // The time line and every row redraw from the new offset below.
        timeMgr.timeOffset += deltaMs
        Logger2.logInfo(TAG, "moveTimeline - offset:${EpgTimeMgr.dateFormat.format(timeMgr.timeOffset)}")
        timeline.refresh()
        timeline.setHighlightedTimeTextColor(timeMgr.timeOffset)
        adapter.notifyDataSetChanged()
    }

    /** Re-activates the programme at the focus time in the focused row. */
    private fun reselectFocusedRow() {
        // Returns quietly when the focused row is not laid out or is not an item holder.
        val holder = gridView.findViewHolderForAdapterPosition(gridView.selectedIndex())
                as? ItemAdapter.ItemViewHolder ?: return
        val presenter = holder.rowView as? EpgGridRowPresenter ?: return
        // Selects the programme covering the focus time; a null result leaves the details panel
        // unchanged.
        presenter.selectFocusedTimeItem(true)?.let { showDetails(it) }
    }

    private fun onProgramClicked(holder: ItemAdapter.ItemViewHolder) {
        val item = holder.item as? ChannelListAdapter.ChannelListItem ?: return
        val channel = item.channel
        val epgItem = (holder.itemView as? EpgGridRowView)?.getSelectedEpgGridItemView()
        val epg = epgItem?.epg
        val now = System.currentTimeMillis()
        val activity = activity as? LiveActivity ?: return
        // Chooses the catchup path when the programme has ended by now, e.g. an end at 10:00 and
        // now 10:05.
        if (epg != null && epg.catchup && epg.baseEndTime + epg.offsetMs <= now) {
            // An Xtream channel's archive plays in the catch-up screen (its /timeshift/ URL).
            if (channel is XtcChannel) {
                ZenlaNexActivity.start(activity, channel, epg)
                return
            }
            // A channel with no logo gets an empty logo string.
            val callback = StreamClickCallback(this, channel, epg, LiveManager.getChannelLogoUri(channel) ?: "")
            // A locked channel asks for the PIN first and plays through the callback; otherwise
            // playback starts at once.
            if (LiveManager.instance.lockChannelController.needPinCheck(channel)) {
                activity.showPinDialog(view, callback, null, PIN_MODE_CHANNEL)
            } else {
                StreamActivity.launcher.launchCatchup(requireContext(), epg, callback.extra, channel.name, listOf(epg), false)
            }
            return
        }
        // A future programme, or a past one without catchup, does nothing.
        if (epg == null || epg.isOnAir(now)) {
            activity.changeChannel(channel, group, EpgChannelChangeListener(this))
            parentFragmentManager.popBackStack()
        }
    }

    private fun enterDigit(digit: Int) {
        // When the input is hidden, e.g. after a jump, a new number starts empty.
        val text = if (channelNumberInput.visibility == View.VISIBLE) channelNumberInput.text.toString() else ""
        // Keeps the first five digits, e.g. typing "123456" shows "12345".
        channelNumberInput.text = (text + digit).take(MAX_DIGITS)
        channelNumberInput.visibility = View.VISIBLE
        // Each digit restarts the two-second wait.
        handler.removeCallbacks(numberEntry)
        handler.postDelayed(numberEntry, NUMBER_DELAY_MS)
    }

    /** Selects the row whose number was typed. */
    private fun jumpToNumber() {
        val number = channelNumberInput.text.toString()
        channelNumberInput.visibility = View.GONE
        val rows = adapter.channels.items
        // Compared as text, so "07" does not match a row numbered "7".
        val pos = rows.indexOfFirst { it.number == number }
        // With no match the selection is unchanged and the typed number is simply discarded.
        if (pos >= 0) {
            gridView.selectedPosition = pos
        }
    }

    companion object {
        private const val TAG = "EpgGridFragment"
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * 1,800,000 ms, the step for window moves and for focus moves when no programme is
         * selected.
         */
        const val HALF_HOUR = 30 * 60 * 1000L
        /**
         * How long the input waits after the last digit before jumping.
         */
        private const val NUMBER_DELAY_MS = 2000L
        private const val MAX_DIGITS = 5
        /**
         * Passed to showPinDialog when a catchup programme on a locked channel is played.
         */
        private const val PIN_MODE_CHANNEL = 2
        /**
         * Created once with the default locale when the class loads, so a later locale change does
         * not reach it.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}
