/*
 * Shows the guide for the channel whose uid is in the arguments. onViewCreated starts an async
 * read. EpgListener passes the results to onEpgLoaded, which keeps them sorted in programs, fills
 * the day grid and shows today. Focusing a day calls showDate, which filters programs for that
 * day. An OK key on the programme grid is caught by onProgramKey and handled in onProgramClicked,
 * which tunes, plays or asks for the PIN. The read is cancelled when the view goes away.
 */
package app.live

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.leanback.widget.Presenter
import app.cynolio.BaseGridItemPresenter
import app.cynolio.ItemGridAdapter
import app.dialog3.BaseBlurDialogFragment
import app.live.list.EpgListAdapter
import app.live3.LiveManager
import app.screen.Logger2
import epg.EpgReader
import epg.TvEpgReader
import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.live.adapter.EpgSingleDateItemView
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.StreamActivity

/**
 * The programme guide of one channel: its days on the left, the chosen day's programmes on the
 * right, opened on today and the programme on air. OK on a finished catch-up programme plays it
 * (after the PIN when the channel is locked); OK on the programme on air tunes to the channel.
 */
class EpgSingleDialog() : BaseBlurDialogFragment() {
    // Kept as its uid in the arguments, so a dialog the system recreates finds the same channel.
    private val channel: Channel
        get() = LiveManager.instance.getChannel(requireArguments().getParcelable<Channel.Uid>("channel_uid")!!)!!

    /**
     * Only the uid is stored. The channel getter looks it up in LiveManager on every access and
     * throws if the uid is no longer known.
     */
    constructor(channel: Channel) : this() {
        arguments = bundleOf("channel_uid" to channel.uid)
    }

    private lateinit var titleView: TextView
    private lateinit var dateGrid: LiveVerticalGridView
    private lateinit var programGrid: LiveVerticalGridView
    private lateinit var emptyView: TextView

    private val dateAdapter = DateAdapter()
    private val epgAdapter = EpgListAdapter()
    private val epgReader = TvEpgReader(TAG, EpgListener(), true)

    /** All programmes of the channel, by start time. */
    private var programs: List<Epg> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_epg_single, container, false)
        titleView = view.findViewById(R.id.text_epg_single_title)
        dateGrid = view.findViewById(R.id.grid_epg_single_dates)
        programGrid = view.findViewById(R.id.grid_epg_single_programs)
        emptyView = view.findViewById(R.id.text_epg_single_empty)

        titleView.text = channel.name
        emptyView.text = getString(R.string.no_epg)

        // Focusing a day shows its programmes; OK on a day moves on to them.
        dateAdapter.onItemFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showDate((v as BaseGridItemView).item as EpgDateItem)
            }
        }
        dateAdapter.onItemClickListener = View.OnClickListener { programGrid.requestFocus() }
        dateGrid.adapter = dateAdapter

        programGrid.adapter = epgAdapter
        programGrid.setOnKeyInterceptListener { event -> onProgramKey(event) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading starts only once the views exist, because the results are written straight into
        // them.
        EpgReader.readAsync(epgReader, TAG, channel, System.currentTimeMillis())
    }

    override fun onDestroyView() {
        // Cancelling before super stops results from arriving for a view that is being torn down.
        epgReader.cancelRead()
        super.onDestroyView()
    }

    /** Plays a finished programme of the channel from the catch-up archive. */
    fun playProgram(channel: Channel, epg: Epg) {
        Logger2.logInfo(TAG, "playProgram - $channel, $epg")
        StreamActivity.launcher.launchCatchup(
            requireContext(), epg, LiveManager.getChannelLogoUri(channel) ?: "", channel.name, listOf(epg), false
        )
        dismissAllowingStateLoss()
    }

    private fun onEpgLoaded(epgs: List<Epg>) {
        // Programmes are ordered by their shifted start, so an offsetMs of one hour moves a 10:00
        // programme to 11:00 both in the order and in the day it falls on.
        programs = epgs.sortedBy { it.baseStartTime + it.offsetMs }
        // distinct keeps first-seen order, so the days come out in time order. Programmes at 23:00
        // on day A and at 00:30 and 08:00 on day B give the days [A, B].
        val days = programs.map { dayOf(it) }.distinct()
        val dates = days.map { EpgDateItem(it) }
        dateAdapter.setItems(dates)
        dateAdapter.notifyDataSetChanged()

        if (dates.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            epgAdapter.epgList = ArrayList()
            epgAdapter.notifyDataSetChanged()
            return
        }
        emptyView.visibility = View.GONE
        val today = DAY_FORMAT.format(System.currentTimeMillis())
        // indexOf gives -1 when today has no programmes. The coerce then opens the first day
        // instead, for example when the guide only covers future days.
        val index = days.indexOf(today).coerceAtLeast(0)
        dateGrid.selectedPosition = index
        // showDate is called directly rather than waiting for the day to gain focus, so the
        // programme list is filled as soon as the data arrives.
        showDate(dates[index])
        programGrid.requestFocus()
    }

    /** Lists the day's programmes and selects the one on air, else the first. */
    private fun showDate(item: EpgDateItem) {
        for (i in 0 until dateAdapter.itemCount) {
            val date = dateAdapter.getItem(i) as EpgDateItem
            // The comparison is by identity, so only this item is marked selected, even if two
            // items carry equal dates.
            date.selected = date === item
        }
        val dayPrograms = programs.filter { dayOf(it) == item.date }
        epgAdapter.epgList = ArrayList(dayPrograms)
        epgAdapter.notifyDataSetChanged()
        val now = System.currentTimeMillis()
        // When nothing on this day is on air, for example on a past day, indexOfFirst gives -1 and
        // the first programme is selected.
        programGrid.selectedPosition = dayPrograms.indexOfFirst { it.isOnAir(now) }.coerceAtLeast(0)
    }

    private fun onProgramKey(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return false
        }
        // Both DOWN and UP of OK or ENTER return true, so the grid never handles the key itself.
        // The action runs only on UP, once per press.
        if (event.action == KeyEvent.ACTION_UP) {
            val position = programGrid.selectedPosition
            // The selected position is checked against the current list, because it can be -1 or
            // left over from an earlier list.
            if (position >= 0 && position < epgAdapter.itemCount) {
                onProgramClicked(epgAdapter.epgList[position])
            }
        }
        return true
    }

    private fun onProgramClicked(epg: Epg) {
        val now = System.currentTimeMillis()
        // Outside a LiveActivity the click does nothing.
        val activity = activity as? LiveActivity ?: return
        if (epg.isOnAir(now)) {
            // The channel is changed only when it differs from the current one. Either way the
            // dialog closes.
            if (LiveManager.instance.liveInfo.currentChannel != channel) {
                activity.changeChannel(channel, null, null)
            }
            dismissAllowingStateLoss()
        } else if (epg.catchup && epg.baseEndTime + epg.offsetMs <= now) {
            val listener = PlayEpgConfirmListener(this, channel, epg)
            // A locked channel opens the PIN dialog with PlayEpgConfirmListener. Otherwise
            // playback starts at once.
            if (LiveManager.instance.lockChannelController.needPinCheck(channel)) {
                activity.showPinDialog(view, listener, null, PIN_MODE_CHANNEL)
            } else {
                playProgram(channel, epg)
            }
        }
    }

    private inner class EpgListener : EpgReader.EpgReadListener {
        override fun onEpgRead(channel: Channel, epgs: List<Epg>, readingMs: Long, baseMs: Long, isUpdating: Boolean) {
            Logger2.logInfo(TAG, "onEpgRead - $channel, size:${epgs.size}, isUpdating:$isUpdating")
            // A read that finishes after the view is destroyed is dropped.
            if (view != null) {
                onEpgLoaded(epgs)
            }
        }
    }

    /** The days of the guide, one EpgSingleDateItemView each. */
    private class DateAdapter : ItemGridAdapter() {
        override fun createPresenter(): Presenter = object : BaseGridItemPresenter() {
            override fun createView(context: Context): View = EpgSingleDateItemView(context)
        }
    }

    companion object {
        private const val TAG = "EpgSingleDialog"
        private const val PIN_MODE_CHANNEL = 2
        /**
         * Days are formatted in the device's default time zone, so day boundaries follow the local
         * clock.
         */
        private val DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        /** The programme's day (shifted start) as EpgDateItem reads it. */
        private fun dayOf(epg: Epg): String = DAY_FORMAT.format(epg.baseStartTime + epg.offsetMs)
    }
}
