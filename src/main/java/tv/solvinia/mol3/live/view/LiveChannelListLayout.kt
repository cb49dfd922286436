/*
 * Shows the live channel list together with its server and group panel, guide bar and empty-state
 * view. Each list operation goes through a presenter, which must be set before any method that
 * uses it. The show methods sync the presenter with the current channel and group, either from the
 * live info or, in watchlist mode, from the PiP state. They then update the guide bar and show the
 * view. The channel version saved at construction lets showChannelList force a group reload after
 * the channels change.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import channel.group.Group
import app.live3.LiveManager
import app.screen.Logger2
import app.live2.LivePrefs.SortPrefs
import app.sports.matches.SportsUtils
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import app.util.AppHelpers

open class LiveChannelListLayout : FrameLayout {

    /**
     * The channel manager's channel version when the list was last rebuilt. It is compared in
     * showChannelList.
     */
    private var lastChannelVersion: Long = 0
    /**
     * When true, the current channel and group come from the PiP state instead of the live info.
     */
    var isWatchlistMode: Boolean = false

    /** True while the list picks the PiP channel; this is the live activity's PiP state. */
    var isPipMode: Boolean
        get() = liveActivity().pipState.isPip
        set(value) {
            liveActivity().pipState.isPip = value
        }

    /**
     * Follows the ContextWrapper chain down to the LiveActivity. The cast throws if no
     * LiveActivity is in the chain.
     */
    private fun liveActivity(): LiveActivity {
        var ctx = context
        while (ctx !is LiveActivity && ctx is android.content.ContextWrapper) {
            ctx = ctx.baseContext
        }
        return ctx as LiveActivity
    }

    val channelGridView: LiveVerticalGridView
    val serverGroupListLayout: ServerGroupListLayout
    @JvmField
    val guideLayout: LiveChannelListGuideLayout
    @JvmField
    val emptyView: ChannelListEmptyView

    /**
     * The list is built and shown through this object, so it must be assigned before any list
     * method runs.
     */
    lateinit var presenter: LiveChannelListPolicy

    /** The favourites' lastUpdateTime when the pip list was last filled. */
    var favoriteVersion = 0L

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val liveManager = LiveManager.instance
        lastChannelVersion = liveManager.channelMgr.state.channelVersion
        isWatchlistMode = false

        background = ResourcesCompat.getDrawable(resources, R.drawable.live_simple_list_bg, null)
        clipChildren = false

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.layout_live_channel_list, this, true)

        channelGridView = layout.findViewById(R.id.vertical_grid_live_channel_list_channel_list)
        serverGroupListLayout = layout.findViewById(R.id.layout_live_server_group_list_live_channel_list)

        val container = layout.findViewById<View>(R.id.container_live_channel_list)
        val isTunerStream = liveManager.liveInfo.streamType.isTunerStreamType()

        serverGroupListLayout.showLists(container, isTunerStream, true, false)
        guideLayout = layout.findViewById(R.id.channel_list_guide_live_channel_list)
        emptyView = layout.findViewById(R.id.channel_list_message_view)

        // The grid shows seven rows per page, and the list starts hidden until a show method is
        // called.
        channelGridView.setItemCountPerPage(7)
        visibility = View.GONE
    }

    /**
     * Outside watchlist mode, the !! throws if the live info has no current channel.
     */
    private val liveChannel: Channel
        get() = if (isWatchlistMode) {
            LiveManager.instance.pipState.currentChannel
        } else {
            LiveManager.instance.liveInfo.currentChannel!!
        }

    private val liveGroup: Group
        get() = if (isWatchlistMode) {
            LiveManager.instance.pipState.currentGroup
        } else {
            LiveManager.instance.liveInfo.currentGroup!!
        }

    /**
     * Returns true when the presenter's server and group panel has focus.
     */
    fun isScrolledToSelection(): Boolean = presenter.hasServerFocus()

    val isScrolledToSelection: Boolean
        /**
         * The property getter and the function would have the same JVM name, so the getter is
         * renamed.
         */
        @JvmName("isScrolledToSelectionValue") get() = isScrolledToSelection()

    /**
     * Both arguments must be non-null whenever the view is shown, and also whenever the
     * favourites-only filter is on.
     */
    fun onChannelChanged(channel: Channel?, group: Group?) {
        if (isShown) {
            presenter.updateLiveItem(channel!!, group!!)
        }

        // If the favourites-only filter hides the new channel, the filter is dropped so the
        // channel can appear in the list.
        if (SortPrefs.isOnlyFavoriteFilter() && !presenter.containsChannel(channel!!)) {
            resetChannelFilter()
        }
    }

    fun resetChannelFilter() {
        val channel = liveChannel
        presenter.applyLiveChannel(channel)
        guideLayout.setLeftFilterVisible(false)
    }

    /**
     * Returns whether clearPendingChanges reported a group change. The empty view appears only
     * when the group cannot show PiP and the list has no channels.
     */
    fun refreshChannelList(): Boolean {
        val isGroupChanged = presenter.clearPendingChanges()

        val channel = liveChannel
        presenter.scrollToChannel(channel)

        val liveMgr = LiveManager.instance
        val isPip = liveMgr.canShowPip(presenter.currentGroup())
        val notAvailable = !isPip && presenter.isChannelListEmpty()
        emptyView.updateForGroup(presenter.currentGroup(), notAvailable)
        return isGroupChanged
    }

    fun showChannelList() {
        val liveMgr = LiveManager.instance
        val currLive = liveMgr.liveInfo
        val group = currLive.currentGroup!!
        val channel = currLive.currentChannel!!

        Logger2.logInfo("LiveChannelListLayout", "showChannelList - $group/$channel")

        // Reads the watchlist flag before clearing it, so leaving watchlist mode still forces a
        // rebuild.
        val isWatchlist = this.isWatchlistMode
        isWatchlistMode = false

        val newVer = liveMgr.channelMgr.state.channelVersion
        var mediaChangedOrWatchlist = (lastChannelVersion != newVer)
        if (mediaChangedOrWatchlist) {
            lastChannelVersion = newVer
        }
        // A plain group change is used only when neither the channel version nor the mode has
        // changed. Otherwise the list is rebuilt with changeGroupForce.
        if (!mediaChangedOrWatchlist && !isWatchlist) {
            presenter.changeGroup(group)
        } else {
            presenter.changeGroupForce(group)
        }

        presenter.updateLiveItem(channel, group)
        presenter.scrollToChannel(channel)

        // The filter icon appears only when the list's group is custom and the favourites-only
        // filter is on.
        val isFilterOn = presenter.channelAdapter.groupOfChannelList.isCustom() && SortPrefs.isOnlyFavoriteFilter()
        guideLayout.setLeftFilterVisible(isFilterOn)
        guideLayout.setLeftFilterVisible(presenter.channelAdapter.groupOfChannelList.isCustom() && SortPrefs.isOnlyFavoriteFilter())
        guideLayout.setLeftGuideVisible(true)
        presenter.hide(false)
        visibility = View.VISIBLE
    }

    fun showChannelListForce() {
        AppHelpers.logDebug("LiveChannelListLayout", "showChannelListForce")
        // A hidden list gets the full show path. A visible list only has its group resynced.
        if (!isShown) {
            showChannelList()
        } else {
            val group = liveGroup
            // While the server panel has focus, the list switches to the current group and the
            // panel is closed with presenter.hide(true).
            if (isScrolledToSelection()) {
                presenter.changeGroup(group)
                val isFilterOn = presenter.channelAdapter.groupOfChannelList.isCustom() && SortPrefs.isOnlyFavoriteFilter()
                guideLayout.setLeftFilterVisible(isFilterOn)
                guideLayout.setLeftGuideVisible(true)
                presenter.hide(true)
            } else if (!group.equals(presenter.currentGroup())) {
                presenter.changeGroup(group)
            }
        }
    }

    fun showGroupListForce(group: Group) {
        AppHelpers.logDebug("LiveChannelListLayout", "showGroupListForce - $group")
        presenter.changeGroup(group)
        // While the server panel has focus, changing the group is enough, and the visibility is
        // not touched.
        if (isScrolledToSelection()) {
            return
        }

        // When the list is hidden, it is first synced to the live channel so it opens on that
        // channel.
        if (!isShown) {
            val currLive = LiveManager.instance.liveInfo
            val channel = currLive.currentChannel!!
            val currGroup = currLive.currentGroup!!
            presenter.updateLiveItem(channel, currGroup)
            presenter.scrollToChannel(channel)

            val isFilterOn = presenter.channelAdapter.groupOfChannelList.isCustom() && SortPrefs.isOnlyFavoriteFilter()
            guideLayout.setLeftFilterVisible(isFilterOn)
        }

        // The left guide is hidden while the group list is open.
        guideLayout.setLeftGuideVisible(false)
        presenter.show()
        visibility = View.VISIBLE
    }

    /**
     * Returns a new list, so changing it does not affect the adapter.
     */
    fun getExtractedChannels(): List<Channel> {
        val adapter = presenter.channelAdapter
        val channels = ArrayList<Channel>()

        for (i in adapter.channels.items) {
            channels.add(i.channel)
        }

        return channels
    }

    fun getGroupOfChannels(): Group = presenter.currentGroup()
    /**
     * Throws if the presenter has no selected channel.
     */
    fun getSelectedChannel(): Channel = presenter.selectedChannel()!!

    /** Hides the list; the show methods bring it back. */
    fun hide() {
        visibility = View.GONE
    }

    fun setGroupName(text: String?) {
        // A null name is formatted as an empty string.
        val title = SportsUtils.formatLabel(context.getString(R.string.group), text ?: "")
        guideLayout.setLeftGuideText(title)
    }
}
