/*
 * Shows a two-level option menu for live playback, driven by clicks and D-pad keys. The menu grid
 * lists option codes: 0 audio, 2 subtitle, 3 synchronization, 4 aspect ratio, 5 jump interval, 6
 * complain and 7 sleep, some only under conditions. Picking a menu entry stores it in
 * selectedOption, then either opens the delay picker or fills the second grid through showSubList.
 * Picking a sub-item runs the action for selectedOption's code and returns to the menu. Only one
 * grid is visible at a time; the key listener, back icon and click listeners move focus and
 * visibility between the two grids and the back icon.
 */
package app.live

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import app.aspect.AspectRatio
import app.channel.state.ChannelMappings
import app.dialog3.BaseBlurDialogFragment
import app.dialog3.DelayData
import app.dialog3.DelayPickerDialog
import app.dialog3.DelayType
import app.live.list.OptionListAdapter
import app.live.list.OptionListItem
import app.live3.LiveManager
import app.live3.LiveManager.InstanceHolder
import app.playback.TrackItem
import app.prefs.Preferences
import app.screen.Logger
import app.tracks.TrackManager
import app.prefs2.PrefBackup.Settings2
import channel.model.StkChannel
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.stream.Collectors
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import app.server2.StkServer

class LiveOptionDialog : BaseBlurDialogFragment() {
    /**
     * Last toast shown, kept so that showToast can cancel it before showing the next one.
     */
    private var toast: Toast? = null
    @JvmField
    var titleContainer: LinearLayout? = null
    private var titleTextView: TextView? = null
    private var backIcon: ImageButton? = null
    @JvmField
    var menuVirticalGrid: LiveVerticalGridView? = null
    private var optionVirticalGrid: LiveVerticalGridView? = null
    private var menuAdapter: OptionListAdapter? = null
    private var optionAdapter: OptionListAdapter? = null
    /**
     * Menu entry whose sub-list is open; its option code decides what itemClickListener2 does with
     * a sub-item. It is set by a menu click or by DPAD_RIGHT and is never cleared.
     */
    private var selectedOption: OptionListItem? = null

    /**
     * Click handler for the menu grid. The same branch is repeated for DPAD_RIGHT in
     * onKeyListener, so a change to one must be made to both.
     */
    private val itemClickListener1: ItemAdapter.ItemClickListener = object : ItemAdapter.ItemClickListener {
        override fun onItemClick(viewHolder: ItemAdapter.ItemViewHolder) {
            val item = viewHolder.item
            if (item !is OptionListItem) {
                return
            }

            selectedOption = item
            val optionIndex = item.option
            // 3: synchronization
            if (optionIndex == 3) {
                showDelayPicker()
            } else {
                showSubList(optionIndex)
            }
        }
    }

    /**
     * Click handler for the sub-list grid. The sub-item's option carries the chosen value, and
     * what that value means depends on selectedOption's code.
     */
    private val itemClickListener2: ItemAdapter.ItemClickListener = object : ItemAdapter.ItemClickListener {
        override fun onItemClick(viewHolder: ItemAdapter.ItemViewHolder) {
            val item = viewHolder.item
            if (item !is OptionListItem) {
                return
            }

            Logger.i("LiveOptionDialog", "setOption - $item")
            if (selectedOption == null) {
                return
            }

            when (selectedOption!!.option) {
                // audio track
                0 -> {
                    // Audio sub-lists hold TrackItem entries, including the reset entry added by
                    // addResetItem, and this cast relies on that.
                    val trackItem = item as TrackItem
                    // The reset entry clears the stored audio mapping for the channel by setting
                    // it to an empty string, then reloads the audio track instead of selecting a
                    // specific one.
                    if ("ID_AUTO" == trackItem.trackId) {
                        val instance = InstanceHolder.instance
                        val sessionStore = instance.sessionStore
                        val channel = instance.liveInfo.currentChannel
                        ChannelMappings.trackCache.setAudio(
                            instance.liveInfo.currentChannel!!, ""
                        )
                        TrackManager.loadAudioTrack(channel!!)
                    } else {
                        val instance = InstanceHolder.instance
                        val sessionStore = instance.sessionStore
                        val channel = instance.liveInfo.currentChannel
                        TrackManager.selectAudioTrack(trackItem, channel!!)
                    }
                    showToast(getString(R.string.audio_track) + " " + item.text)
                }

                // subtitle
                2 -> {
                    val trackItem = item as TrackItem
                    if ("ID_AUTO" == trackItem.trackId) {
                        val instance = InstanceHolder.instance
                        val sessionStore = instance.sessionStore
                        val channel = instance.liveInfo.currentChannel
                        ChannelMappings.trackCache.setSubtitle(
                            instance.liveInfo.currentChannel!!, ""
                        )
                        TrackManager.loadSubtitleTrack(channel!!)
                    } else {
                        val instance = InstanceHolder.instance
                        val sessionStore = instance.sessionStore
                        val channel = instance.liveInfo.currentChannel
                        TrackManager.selectSubtitleTrack(trackItem, channel)
                    }
                    showToast(getString(R.string.subtitle) + " " + item.text)
                }

                // aspect ratio
                4 -> {
                    val activity: LiveActivity = getActivity() as LiveActivity
                    // Sub-items built for code 4 carry an AspectRatio value as their option, which
                    // is resolved back to the enum and saved to preferences.
                    val aspectRatio: AspectRatio = AspectRatio.AspectRatioResolver.fromValue(item.option)
                    Preferences.setIntPref(aspectRatio.value, "pref_live_video_format")
                    AspectRatio.showStatus(activity)
                }

                // jump interval
                5 -> {
                    // The value is in seconds, taken from JUMP_INTERVALS and stored as is. It is
                    // then formatted the same way as the list: 0 shows as auto, values under 60 in
                    // seconds, and the rest in whole minutes, so 180 shows as 3 with the minute
                    // label.
                    val i: Int = item.option
                    Preferences.setIntPref(i, "pref_pvr_timeshift_interval")
                    val jump: String?
                    if (i == 0) {
                        jump = getString(R.string.auto)
                    } else if (i < 60) {
                        jump = String.format("%d%s", i, getString(R.string.sec))
                    } else {
                        jump = String.format("%d%s", i / 60, getString(R.string.min))
                    }
                    showToast(getString(R.string.jump_interval) + " " + jump)
                }

                // complain
                6 -> {
                    showToast(getString(R.string.complain) + " " + item.text)
                    // Code 6 is only added to the menu when the current channel is an StkChannel,
                    // and this cast relies on that. The sub-item's option, 0 to 3 in the order
                    // showSubList builds them, is passed as the last argument.
                    val channel = InstanceHolder.instance.liveInfo.currentChannel as StkChannel
                    MolProvider.getServerStore()
                        .stkLiveComplain(
                            MolProvider.getServerPlaylistStore()
                                .getServer(channel.uid.serverId) as StkServer,
                            channel.uid.streamType.value,
                            channel.uid.channelId,
                            item.option
                        )
                }

                // sleep timer; the option counts 10-minute steps
                7 -> {
                    // Example: option 3 gives 3 × 60000 × 10 = 1,800,000 ms, and the Off entry,
                    // option 0, passes 0.
                    val turnOffTimer = (requireActivity() as LiveActivity).turnOffManager.sleepTimer
                    turnOffTimer
                        .setSleep(requireContext(), item.option * 60000L * 10L)
                }
            }

            // Every handled choice ends here: the title is reset, the sub-list is hidden and focus
            // goes back to the menu grid.
            titleTextView!!.setText(R.string.option)
            optionVirticalGrid!!.setVisibility(View.GONE)
            menuVirticalGrid!!.setVisibility(View.VISIBLE)
            menuVirticalGrid!!.requestFocus()
        }
    }

    /**
     * UP and DOWN act on ACTION_DOWN. Back, escape, left and right are consumed on ACTION_DOWN and
     * handled on ACTION_UP, so each of them acts once per press.
     */
    private val onKeyListener: DialogInterface.OnKeyListener = object : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (menuVirticalGrid!!.hasFocus()) {
                        // On the top row, or with no row selected (a position below 0), focus
                        // moves up to the back icon. On any other row the grid handles the key
                        // itself.
                        if (menuVirticalGrid!!.getSelectedPosition() <= 0) {
                            backIcon!!.requestFocus()
                        } else {
                            return false
                        }
                    } else if (optionVirticalGrid!!.hasFocus()) {
                        if (optionVirticalGrid!!.getSelectedPosition() <= 0) {
                            backIcon!!.requestFocus()
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                    return true
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // From the back icon, DOWN gives focus back to whichever grid is showing.
                    if (backIcon!!.hasFocus()) {
                        if (menuVirticalGrid!!.isShown()) {
                            menuVirticalGrid!!.requestFocus()
                        } else if (optionVirticalGrid!!.isShown()) {
                            optionVirticalGrid!!.requestFocus()
                        }
                    } else if (menuVirticalGrid!!.hasFocus()) {
                        // The key is consumed only on the last row, which keeps focus from leaving
                        // the grid downward. On any other row the grid moves the selection.
                        return menuVirticalGrid!!.getSelectedPosition() == menuAdapter!!.itemCount - 1
                    } else if (optionVirticalGrid!!.hasFocus()) {
                        return optionVirticalGrid!!.getSelectedPosition() == optionAdapter!!.itemCount - 1
                    } else {
                        return false
                    }
                    return true
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Swallowed here so that nothing else acts on the press; the matching
                    // ACTION_UP branch below does the work.
                    return true
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    // Back closes the sub-list first, and it only dismisses the dialog when the
                    // menu is showing.
                    if (optionVirticalGrid!!.isShown()) {
                        titleTextView!!.setText(R.string.option)
                        optionVirticalGrid!!.setVisibility(View.GONE)
                        menuVirticalGrid!!.setVisibility(View.VISIBLE)
                        menuVirticalGrid!!.requestFocus()
                    } else {
                        dismiss()
                    }
                    return true
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // LEFT only acts from the sub-list, but it is consumed wherever focus is.
                    if (optionVirticalGrid!!.hasFocus()) {
                        titleTextView!!.setText(R.string.option)
                        optionVirticalGrid!!.setVisibility(View.GONE)
                        menuVirticalGrid!!.setVisibility(View.VISIBLE)
                        menuVirticalGrid!!.requestFocus()
                    }
                    return true
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (menuVirticalGrid!!.hasFocus()) {
                        val position: Int = menuVirticalGrid!!.getSelectedPosition()
                        // The menu adapter holds only OptionListItem entries. The entry's option
                        // code, not its row, picks the sub-list, because rows shift when optional
                        // entries are left out.
                        val item = menuAdapter!!.itemAt(position) as OptionListItem

                        selectedOption = item
                        val optionIndex = item.option
                        // 3: synchronization
                        if (optionIndex == 3) {
                            showDelayPicker()
                        } else {
                            showSubList(optionIndex)
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noBlur = true
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstance: Bundle?,
    ): View? {
        val root = inflater.inflate(R.layout.fragment_option, container, false) as RelativeLayout
        titleContainer = root.findViewById(R.id.title_container)
        backIcon = root.findViewById(R.id.back_icon)
        backIcon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (optionVirticalGrid!!.isShown()) {
                    titleTextView!!.setText(R.string.option)
                    optionVirticalGrid!!.setVisibility(View.GONE)
                    menuVirticalGrid!!.setVisibility(View.VISIBLE)
                    menuVirticalGrid!!.requestFocus()
                } else {
                    dismiss()
                }
            }
        })

        titleTextView = root.findViewById(R.id.title)
        titleTextView!!.setText(R.string.option)

        menuVirticalGrid = root.findViewById(R.id.menu_vertical_grid)
        optionVirticalGrid = root.findViewById(R.id.option_vertical_grid)
        menuVirticalGrid!!.setLoop(false)
        optionVirticalGrid!!.setLoop(false)
        menuVirticalGrid!!.setItemCountPerPage(4)
        optionVirticalGrid!!.setItemCountPerPage(4)

        // Menu order is audio, subtitle, synchronization, aspect ratio, jump interval, sleep,
        // complain. Codes 3, 5 and 6 appear only when their condition holds, so row positions and
        // codes can differ: without synchronization, aspect ratio is row 2 but keeps code 4.
        val options: MutableList<OptionListItem> = ArrayList()
        options.add(
            OptionListItem(
                0,
                getString(R.string.audio_track),
                ResourcesCompat.getDrawable(
                    this.resources,
                    R.drawable.ic_audio_track,
                    requireContext().theme
                )
            )
        )
        options.add(
            OptionListItem(
                2,
                getString(R.string.subtitle),
                ResourcesCompat.getDrawable(
                    this.resources,
                    R.drawable.selector_ic_subtitle,
                    requireContext().theme
                )
            )
        )
        // Synchronization is offered only when the current stream type reports delay support.
        val streamType: LiveManager = InstanceHolder.instance
        if (streamType.liveInfo.streamType.isDelaySupported()) {
            options.add(
                OptionListItem(
                    3,
                    getString(R.string.synchronization),
                    ResourcesCompat.getDrawable(
                        this.resources,
                        R.drawable.ic_synchronization,
                        requireContext().theme
                    )
                )
            )
        }
        options.add(
            OptionListItem(
                4,
                getString(R.string.aspect_ratio),
                ResourcesCompat.getDrawable(
                    this.resources,
                    R.drawable.selector_ic_aspect_ratio,
                    requireContext().theme
                )
            )
        )
        if (Settings2.isLocalTimeshiftEnabled()) {
            options.add(
                OptionListItem(
                    5,
                    getString(R.string.jump_interval),
                    ResourcesCompat
                        .getDrawable(
                            this.resources,
                            R.drawable.selectable_ic_jump_interval, requireContext().theme
                        )
                )
            )
        }
        options.add(
            OptionListItem(
                7,
                getString(R.string.sleep),
                ResourcesCompat
                    .getDrawable(
                        this.resources,
                        R.drawable.selectable_ic_snooze, requireContext().theme
                    )
            )
        )
        if (streamType.liveInfo.currentChannel is StkChannel) {
            options.add(
                OptionListItem(
                    6,
                    getString(R.string.complain),
                    ResourcesCompat
                        .getDrawable(
                            this.resources,
                            R.drawable.selectable_ic_feedback, requireContext().theme
                        )
                )
            )
        }

        menuAdapter = OptionListAdapter()
        menuAdapter!!.options = options
        menuVirticalGrid!!.setAdapter(menuAdapter)
        menuAdapter!!.clickListener = itemClickListener1
        keyListener = onKeyListener
        // The listener removes itself before requesting focus, so the menu grid gets focus once,
        // after its first layout pass.
        menuVirticalGrid!!.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    menuVirticalGrid!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    menuVirticalGrid!!.requestFocus()
                }
            })
        return root
    }

    override fun onResume() {
        super.onResume()
        // When the dialog resumes, focus returns to whichever grid is showing.
        if (menuVirticalGrid!!.isShown()) {
            menuVirticalGrid!!.requestFocus()
        } else if (optionVirticalGrid!!.isShown()) {
            optionVirticalGrid!!.requestFocus()
        }
    }

    /**
     * The menu and title are hidden while the picker is open. The picker holds only the audio
     * delay; each step's delay goes to the live player. Its second callback also dismisses this
     * dialog.
     */
    private fun showDelayPicker() {
        menuVirticalGrid!!.setVisibility(View.GONE)
        titleContainer!!.setVisibility(View.GONE)
        val dialog = DelayPickerDialog(
            ArrayList(
                Collections.singleton(
                    DelayData(DelayType.AUDIO, LiveManager.getLivePlayer().getAudioDelay())
                )
            ),
            { _, delay -> LiveManager.getLivePlayer().setAudioDelay(delay) },
            { dismiss() })
        dialog.show(requireActivity().supportFragmentManager, "DelayPickerDialog")
    }

    /**
     * Builds the sub-list for an option code, titles the screen with the selected menu entry's
     * text, then swaps the grids and focuses the sub-list. selectedOption must be set before this
     * is called. selection is the row pre-selected in the grid, and only the jump interval list
     * moves it away from 0.
     */
    private fun showSubList(option: Int) {
        Logger.i("LiveOptionDialog", "showSubList : $option")
        var options: MutableList<OptionListItem> = ArrayList()
        var selection = 0

        titleTextView!!.setText(
            selectedOption!!.text
        )

        when (option) {
            // audio track
            0 -> {
                val livePlayer = LiveManager.getLivePlayer()
                // The player's audio tracks become the item list, and addResetItem appends a reset
                // entry when a mapping is stored for the channel.
                val trackList = livePlayer.audioTracks as MutableList<OptionListItem>
                addResetItem(
                    ChannelMappings.trackCache
                        .getAudio(InstanceHolder.instance.liveInfo.currentChannel!!.uid),
                    trackList
                )
                options = trackList
            }

            // subtitle
            2 -> {
                val trackList = TrackManager
                    .getSubtitleTrackList()

                for (track in trackList) {
                    // Tracks that are off get the localized off label before they are shown.
                    if ((track as TrackItem).isOff()) {
                        track.text = getString(R.string.off)
                    }
                }

                addResetItem(
                    ChannelMappings.trackCache
                        .getSubtitle(InstanceHolder.instance.liveInfo.currentChannel!!.uid),
                    trackList
                )
                options = trackList
            }

            // aspect ratio
            4 -> {
                val aspectRatioList: MutableList<AspectRatio> =
                    Arrays.stream(AspectRatio.values())
                        .collect(
                            Collectors.toList()
                        )
                // One item is added per enum constant in declaration order, so options[i] is the
                // item just added, and the current ratio is marked selected.
                for (i in aspectRatioList.indices) {
                    val aspectRatio: AspectRatio = aspectRatioList[i]
                    options.add(
                        OptionListItem(
                            aspectRatio.value,
                            requireContext().getString(aspectRatio.labelRes)
                        )
                    )
                    if (aspectRatio.value == AspectRatio.AspectRatioResolver.current().value) {
                        options[i].selected = true
                    }
                }
            }

            // jump interval
            5 -> {
                val current = Preferences.getIntPref(0, "pref_pvr_timeshift_interval")
                // Marks the stored interval and pre-selects its row. If the stored value is not in
                // JUMP_INTERVALS, nothing is marked and row 0 is pre-selected.
                for (j in 0..<JUMP_INTERVALS.size) {
                    val value = JUMP_INTERVALS[j]
                    val text: String?
                    if (value == 0) {
                        text = getString(R.string.auto)
                    } else if (value < 60) {
                        text = String.format("%d%s", value, getString(R.string.sec))
                    } else {
                        text = String.format("%d%s", value / 60, getString(R.string.min))
                    }

                    val item = OptionListItem(value, text)
                    if (value == current) {
                        item.selected = true
                        selection = j
                    }
                    options.add(item)
                }
            }

            // complain
            6 -> {
                // These option values, 0 to 3, are what itemClickListener2 passes on for code 6.
                options.add(OptionListItem(0, getString(R.string.on_sound)))
                options.add(OptionListItem(1, getString(R.string.on_video)))
                options.add(OptionListItem(2, getString(R.string.no_epg)))
                options.add(OptionListItem(3, getString(R.string.wrong_epg)))
            }

            // sleep timer
            7 -> {
                // Time left on the running timer. When it is positive, the Off label gets the
                // whole minutes appended; for example, 1,500,000 ms adds " ( 25 )".
                val diff = (requireActivity() as LiveActivity).turnOffManager
                    .sleepTimer.sleepEndTime - System.currentTimeMillis()
                options.add(
                    OptionListItem(
                        0,
                        StringBuilder().append(
                            getString(R.string.off)
                        ).append(if (diff > 0) " ( " + diff / 60000L + " )" else "")
                            .toString()
                    )
                )
                // Twelve entries with options 1 to 12 and labels 10 to 120 minutes. The click
                // handler multiplies the option back into milliseconds.
                for (i in 1..12) {
                    options.add(
                        OptionListItem(
                            i, String.format(
                                Locale.US, "%d%s", i * 10,
                                getString(R.string.min)
                            )
                        )
                    )
                }
            }
        }
        optionAdapter = OptionListAdapter()
        optionAdapter!!.options = options
        optionVirticalGrid!!.setAdapter(optionAdapter)
        optionVirticalGrid!!.setSelectedPosition(selection)
        optionAdapter!!.clickListener = itemClickListener2
        menuVirticalGrid!!.setVisibility(View.GONE)
        optionVirticalGrid!!.setVisibility(View.VISIBLE)
        optionVirticalGrid!!.requestFocus()
    }

    /**
     * Appends a reset TrackItem with id ID_AUTO only when a track id is stored; a null or empty id
     * adds nothing. The click handlers recognise ID_AUTO and clear the mapping.
     */
    private fun addResetItem(trackId: String?, trackList: MutableList<OptionListItem>) {
        if (!trackId.isNullOrEmpty()) {
            trackList.add(
                TrackItem(
                    "ID_AUTO", 3,
                    -1, -1, -1, "", getString(R.string.reset), false
                )
            )
        }
    }

    private fun showToast(text: String?) {
        // Cancelling the previous toast keeps quick successive choices from queuing up messages.
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG)
        toast!!.show()
    }

    companion object {
        /**
         * Jump intervals in seconds, as stored in the preference and shown to the user; 0 is shown
         * as auto.
         */
        private val JUMP_INTERVALS = intArrayOf(0, 10, 30, 60, 180, 300, 600)
    }
}
