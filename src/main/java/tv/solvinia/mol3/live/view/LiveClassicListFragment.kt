package tv.solvinia.mol3.live.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.datepattern.DatePattern
import app.dialog.list.FilterListDialogConfig
import app.dialog.list.FilterListDialogItem
import app.dialog.list.ListDialogItem
import app.dialog3.PinEntryDialogFragment
import app.live.FilterDismissListener
import app.live.FilterSortClickListener
import app.live2.LivePrefs
import app.live3.LiveManager
import app.mapper.DataMappers
import app.screen.Logger2
import channel.group.FavGroup
import channel.group.Group
import channel.model.NoFavChannel
import epg.EpgReader
import epg.TvEpgReader
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.CustomScrollbarVerticalGrid
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R

/**
 * The classic channel list of the live screen: the channels of one group on the left, the
 * server and group lists sliding in from the left edge, the playing video in a window on the
 * right with the focused channel's current programme under it. OK plays the focused channel,
 * LEFT opens the server and group lists, digits tune by number and MENU opens the filter and
 * sort dialog.
 */
open class LiveClassicListFragment : BaseLiveFragment() {

    val handler = Handler(Looper.getMainLooper())

    lateinit var channelListController: LiveChannelListPolicy
    lateinit var channelGrid: CustomScrollbarVerticalGrid
    lateinit var serverGroupLayout: ServerGroupListLayout
    lateinit var groupNameView: TextView
    lateinit var filterIcon: ImageView
    lateinit var emptyView: TextView
    lateinit var epgContainer: View
    lateinit var epgNameView: TextView
    lateinit var epgTimeView: TextView
    lateinit var epgProgressView: EpgProgressView
    lateinit var chNumInputLayout: ChNumInputLayoutClassic
    lateinit var timeFormatter: DatePattern

    private val epgReader: TvEpgReader = TvEpgReader(TAG, EpgLoadCallback(this), true)

    /** Tunes to the number typed into chNumInputLayout once no digit followed for a while. */
    private val numberRunnable = Runnable { tuneTypedNumber() }

    /** Columns of the channel grid: one row per channel in the list variant. */
    open val columnCount: Int
        get() = 1

    override val viewSize: LiveViewSize
        get() {
            // The video sits in the right-hand column (45 % of the width), 16:9, with the same
            // margin on each side.
            val metrics = resources.displayMetrics
            val margin = (24 * metrics.density).toInt()
            val x = metrics.widthPixels * 55 / 100 + margin
            val width = metrics.widthPixels - x - margin
            return LiveViewSize(x.toFloat(), margin.toFloat(), width, width * 9 / 16)
        }

    override fun getPlayErrorSize(): Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_live_classic_list, container, false)
        channelGrid = view.findViewById(R.id.grid_live_classic_list_channels)
        serverGroupLayout = view.findViewById(R.id.layout_live_classic_list_server_group)
        groupNameView = view.findViewById(R.id.text_live_classic_list_group_name)
        filterIcon = view.findViewById(R.id.icon_live_classic_list_filter)
        emptyView = view.findViewById(R.id.text_live_classic_list_empty)
        epgContainer = view.findViewById(R.id.container_live_classic_list_epg)
        epgNameView = view.findViewById(R.id.text_live_classic_list_epg_name)
        epgTimeView = view.findViewById(R.id.text_live_classic_list_epg_time)
        epgProgressView = view.findViewById(R.id.progress_live_classic_list_epg)
        chNumInputLayout = view.findViewById(R.id.ch_num_input_live_classic_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeFormatter = DatePattern.create(requireContext())

        // The programme details start under the video window.
        val size = viewSize
        epgContainer.setPadding(epgContainer.paddingLeft, size.y.toInt() * 2 + size.height,
            epgContainer.paddingRight, epgContainer.paddingBottom)

        val gridView = channelGrid.gridView
        gridView.setNumColumns(columnCount)
        channelListController = LiveChannelListPolicy(
            requireContext(), gridView, gridView.adapter as ChannelListAdapter, serverGroupLayout
        )
        channelListController.listener = ClassicListListener()

        // The server and group lists slide in over the left edge and push the channel column right.
        serverGroupLayout.showLists(serverGroupLayout, false, true, true,
            view.findViewById(R.id.container_live_classic_list_channels))
        channelListController.bind()

        gridView.setOnKeyInterceptListener { event -> onKeyEvent(event) }
        serverGroupLayout.serverListView.setOnKeyInterceptListener { event -> onKeyEvent(event) }
        serverGroupLayout.groupListView.setOnKeyInterceptListener { event -> onKeyEvent(event) }
        filterIcon.setOnClickListener { showFilterSortDialog() }

        updateFilterIcon(LivePrefs.SortPrefs.isOnlyFavoriteFilter())
        gridView.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        channelListController.registerListener()
    }

    override fun onStop() {
        channelListController.unregisterListener()
        super.onStop()
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        epgReader.cancelRead()
        channelListController.release()
        super.onDestroyView()
    }

    /** The live channel is marked in the list and its programme shown. */
    override fun startLive(channel: Channel, group: Group) {
        channelListController.updateLiveItem(channel, group)
        readEpg(channelListController.selectedChannel() ?: channel)
    }

    override fun onChannelChanged(channel: Channel, group: Group, previousChannel: Channel?) {
        channelListController.updateLiveItem(channel, group)
    }

    /** Plays the channel in the group; the list follows once the switch is done. */
    fun selectChannel(channel: Channel, group: Group?) {
        Logger2.logInfo(TAG, "selectChannel - $channel, group:$group")
        liveActivity.changeChannel(channel, group, ClassicChannelSwitchListener(this))
    }

    /** The filter icon shows for groups that can be filtered, lit while only favourites show. */
    fun updateFilterIcon(onlyFavorite: Boolean) {
        val filterable = channelListController.currentGroup.isCustom
        filterIcon.visibility = if (filterable) View.VISIBLE else View.GONE
        filterIcon.setImageResource(
            if (onlyFavorite) R.drawable.selectable_ic_filter_on else R.drawable.selectable_ic_filter_off
        )
    }

    /**
     * The favourites-only filter (custom groups) and the sort orders; choosing a sort closes the
     * dialog, the filter toggles in place.
     */
    fun showFilterSortDialog() {
        val group = channelListController.currentGroup
        val items = ArrayList<ListDialogItem>()
        if (group.isCustom) {
            items.add(FilterListDialogItem(FILTER_ITEM_ID, getString(R.string.favorites),
                LivePrefs.SortPrefs.isOnlyFavoriteFilter()))
        }
        val sortOption = DataMappers.getFavSortOption(group is FavGroup)
        var selectedIndex = 0
        for ((option, label) in SORT_OPTIONS) {
            if (option == sortOption) {
                selectedIndex = items.size
            }
            items.add(ListDialogItem(option, getString(label)).apply { selected = option == sortOption })
        }
        val dialog = FilterListDialogConfig(selectedIndex, getString(R.string.sorting), items)
        dialog.itemClickListener = FilterSortClickListener(this, group, dialog)
        dialog.dismissListener = FilterDismissListener(this)
        showDialog(dialog, "FilterListDialog")
    }

    /** Reads the focused channel's current programme for the details under the video. */
    fun readEpg(channel: Channel) {
        if (channel is NoFavChannel) {
            epgReader.cancelRead()
            clearEpgViews(this)
            return
        }
        epgReader.read(TAG, channel, 2, LiveManager.instance.getServerUpdateTime(channel.uid.serverId))
    }

    /**
     * LEFT on the channels opens the server and group lists, BACK closes them, their own keys
     * go to the controller; digits tune by number and MENU opens the filter and sort dialog.
     */
    private fun onKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val panelShown = serverGroupLayout.visibility == View.VISIBLE
        if (panelShown) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    hideServerGroupList()
                }
                return true
            }
            return channelListController.onKeyEvent(event)
        }
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                chNumInputLayout.visibility = View.GONE
                channelListController.show()
                true
            }
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                chNumInputLayout.handleNumberKey(event)
                handler.removeCallbacks(numberRunnable)
                handler.postDelayed(numberRunnable, NUMBER_DELAY_MS)
                true
            }
            KeyEvent.KEYCODE_MENU -> {
                showFilterSortDialog()
                true
            }
            else -> false
        }
    }

    private fun hideServerGroupList() {
        channelListController.hide(true)
        channelGrid.gridView.requestFocus()
    }

    /** The typed number is looked up among the shown group's rows and played when found. */
    private fun tuneTypedNumber() {
        val number = chNumInputLayout.pendingNumber
        if (number < 0) {
            return
        }
        val channel = channelListController.filterByNumber(number)
        channelListController.clearPendingChanges()
        if (channel != null) {
            channelListController.selectChannel(channel)
            chNumInputLayout.setChannelName(channel.name)
            selectChannel(channel, channelListController.currentGroup)
        } else {
            chNumInputLayout.visibility = View.GONE
        }
    }

    private inner class ClassicListListener : LiveChannelListPolicy.ChannelListListener {

        /** A locked group asks for the PIN first and lists its channels only when it matches. */
        override fun onChannelListChanged(group: Group?, fromPip: Boolean, empty: Boolean) {
            groupNameView.text = group?.name ?: ""
            emptyView.text = getString(R.string.no_information)
            emptyView.visibility = if (empty && !fromPip) View.VISIBLE else View.GONE
            updateFilterIcon(LivePrefs.SortPrefs.isOnlyFavoriteFilter())
            if (fromPip && group != null) {
                liveActivity.showPinDialog(view, object : PinEntryDialogFragment.PinResultListener {
                    override fun onPinChecked(result: Boolean) {
                        if (result) {
                            channelListController.setChannelList(group, true)
                        }
                    }
                }, null, PIN_MODE_CHANNEL)
            }
        }

        /** OK on a row: the "no favourites" row turns the filter off, any other row plays. */
        override fun onLiveItemChanged(channel: Channel?, group: Group?) {
            if (channel is NoFavChannel) {
                applyFilterState(this@LiveClassicListFragment, false)
            } else if (channel != null) {
                selectChannel(channel, group)
            }
        }

        /** The focused row changed: its programme is read. */
        override fun onGroupItemChanged(group: Group?, channel: Channel?) {
            if (channel != null) {
                readEpg(channel)
            }
        }

        /** A group was applied from the group list: the lists close and the channels take focus. */
        override fun onReset() {
            hideServerGroupList()
        }
    }

    /** Reads of the focused channel's programmes; the classic list fills its details from them. */
    open class EpgDetailListener : EpgReader.EpgReadListener {
        override fun onEpgRead(channel: Channel, epgs: List<Epg>, readingMs: Long, baseMs: Long, isUpdating: Boolean) {
            Logger2.logInfo(TAG, "onEpgRead - $channel, epg size:${epgs.size}, isUpdating:$isUpdating")
        }
    }

    companion object {
        private const val TAG = "LiveClassicListFragment"
        private const val PIN_MODE_CHANNEL = 2
        private const val FILTER_ITEM_ID = -1
        private const val NUMBER_DELAY_MS = 1500L

        /** Sort option values (see DataMappers.sortChannels) and their labels. */
        private val SORT_OPTIONS = listOf(
            0 to R.string.default_,
            1 to R.string.recent_channels,
            2 to R.string.newly_added,
        )

        /** Turns the favourites-only filter on or off and keeps the playing channel selected. */
        @JvmStatic
        fun applyFilterState(fragment: LiveClassicListFragment, enabled: Boolean) {
            val controller = fragment.channelListController
            controller.channelAdapter.enableFavoriteFilter(enabled)
            fragment.updateFilterIcon(enabled)
            controller.selectChannel(LiveManager.instance.liveInfo.currentChannel)
        }

        /** Shows the first programme of the list: title, start - end, and progress at from. */
        @JvmStatic
        fun updateEpgDetail(fragment: LiveClassicListFragment, from: Long, epgList: List<Epg>) {
            val epg = epgList[0]
            val start = epg.baseStartTime + epg.offsetMs
            val end = epg.baseEndTime + epg.offsetMs
            fragment.epgNameView.text = epg.name
            fragment.epgTimeView.text = String.format("%s - %s",
                fragment.timeFormatter.format2(start), fragment.timeFormatter.format2(end))
            fragment.epgProgressView.visibility = View.VISIBLE
            fragment.epgProgressView.setTimeRange(start, end, from, false)
        }

        @JvmStatic
        fun clearEpgViews(fragment: LiveClassicListFragment) {
            fragment.epgNameView.text = fragment.getString(R.string.no_information)
            fragment.epgTimeView.text = ""
            fragment.epgProgressView.visibility = View.INVISIBLE
        }

        /** Redraws the channel's row and marks the playing channel. */
        @JvmStatic
        fun refreshChannel(fragment: LiveClassicListFragment, channel: Channel) {
            val controller = fragment.channelListController
            val position = controller.channelAdapter.channels.indexOf(channel)
            if (position >= 0) {
                controller.channelAdapter.notifyItemChanged(position)
            }
            val liveInfo = LiveManager.instance.liveInfo
            val liveChannel = liveInfo.currentChannel
            val liveGroup = liveInfo.currentGroup
            if (liveChannel != null && liveGroup != null) {
                controller.updateLiveItem(liveChannel, liveGroup)
            }
        }
    }
}
