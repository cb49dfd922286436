/*
 * Builds one horizontal EPG row per channel in a Leanback grid. Binding clears the cached EPG
 * list, so refreshItems shows a loading item and starts an asynchronous read through epgLoader.
 * The reader callback filters the list and redraws through setEpgItems, which turns programmes
 * into item views and fills time gaps with no-info items. itemViews is the shared state:
 * setEpgItems and refreshItems replace or refill it, unbinding clears it, and the selection
 * methods scan it by the focus time from EpgTimeMgr. For catchup channels, requestEpg may then ask
 * EpgCache for more data.
 */
package alarm

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import channel.model.CatchupChannel
import channel.model.NoFavChannel
import channel.model.StkChannel
import epg.EpgReader
import epg.EpgTimeMgr
import epg.TvEpgReader
import epg2.EpgCache
import app.live3.LiveManager
import app.screen.Logger2
import app.live.list.BaseEpgPresenter
import java.util.ArrayList
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.gridepg.EpgGridItemView
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewLoading
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewNoFav
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewNoInfo
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewNormal
import tv.solvinia.mol3.live.gridepg.EpgGridRowView
import tv.solvinia.mol3.real3.R
import watchlist.WatchlistMgr

class EpgGridRowPresenter(parent: ViewGroup) : BaseEpgPresenter(parent) {

    /**
     * Last list delivered by the reader, unfiltered; refreshItems filters it again on each call.
     */
    var epgs: List<Epg> = ArrayList()
    /**
     * Item views now shown in the row, in time order; selection and getNowPlayingItem search this
     * list.
     */
    var itemViews = ArrayList<EpgGridItemView>()
    @JvmField
    var listener: EpgChannelListAdapter.ChannelClickListener? = null

    /**
     * Reader callback: stores the raw list, filters it by the current time offset and time, then
     * decides whether the result may replace what the row shows.
     */
    val epgLoader: TvEpgReader = TvEpgReader("EpgGridRowPresenter", object : EpgReader.EpgReadListener {
        override fun onEpgRead(
            channel: Channel,
            epgs: List<Epg>,
            rangeEnd: Long,
            serverUpdateTime: Long,
            isFullResponse: Boolean
        ) {
            this@EpgGridRowPresenter.epgs = epgs
            val curOffset = EpgTimeMgr.getInstance().timeOffset
            val curTime = EpgTimeMgr.getInstance().currentTime

            val finalEpgs = Epg.CREATOR.filterEpgs(epgs.toMutableList(), curOffset, curTime, false)
            // Catchup channels: on simple-EPG-only servers an empty
            // list is drawn only once a simple EPG request was made, so the row otherwise keeps
            // its loading item.
            when (channel) {
                is CatchupChannel -> {
                    val status = LiveManager.instance.getServerStatus(channel)
                    if (status.isSimpleOnly) {
                        if (finalEpgs.isNotEmpty() ||
                            EpgCache.cache.isSimpleEpgRequested(channel, curOffset, serverUpdateTime)
                        ) {
                            this@EpgGridRowPresenter.setEpgItems(channel, finalEpgs)
                        }
                    } else if (finalEpgs.isNotEmpty() || !isFullResponse) {
                        this@EpgGridRowPresenter.setEpgItems(channel, finalEpgs)
                    }
                    // Runs after any redraw, so it checks the item views just built.
                    this@EpgGridRowPresenter.requestEpg(channel, curOffset, serverUpdateTime)
                }
                else -> {
                    this@EpgGridRowPresenter.setEpgItems(channel, finalEpgs)
                }
            }
        }
    }, false)

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        EpgCache.cache.addListener(dbListener)
        currentChannel = resolveChannel(item)
        val channelItem = item as ChannelListAdapter.ChannelListItem
        val channel = channelItem.channel
        Logger2.logInfo("EpgGridRowPresenter", "onBindViewHolder - $channel")
        gridView().bindChannel(channelItem.channel, channelItem.number, channelItem.selectable, channelItem.selected)
        gridView().isActivated = LiveManager.instance.isCurrentlyPlaying(channelItem.channel)
        (epgs as MutableList<Epg>).clear()
        refreshItems()
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val epgRowView = EpgGridRowView(parent.context, null)
        // Gaining focus activates the item under the focus time and reports it; losing focus
        // deactivates every item.
        epgRowView.setOnFocusChangeListener { view, hasFocus ->
            epgRowView.setFocused(hasFocus)
            selectFocusedTimeItem(hasFocus)?.let {
                listener?.onChannelSelected(it)
            }
        }
        return Presenter.ViewHolder(epgRowView)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        super.onUnbindViewHolder(viewHolder)
        // Stops the pending read for the channel being unbound before the row's child views and
        // item list are dropped.
        epgLoader.cancelRead()
        (viewHolder.view as EpgGridRowView).epgRowLayout.removeAllViews()
        itemViews.clear()
    }

    override fun resolveChannel(item: Any): Channel = (item as ChannelListAdapter.ChannelListItem).channel

    override fun refreshChannelEpg(channel: Channel) {
        loadChannelEpg(channel)
    }

    /**
     * Decides whether a catchup channel needs another EPG request. Simple-only servers request a
     * short update and a simple refresh when the row has no items or still shows a no-info or
     * loading item. Stk channels request a short refresh only when no item with an EPG covers the
     * current minute. Other catchup channels request nothing.
     */
    fun requestEpg(channel: CatchupChannel, epgTimeMs: Long, serverUpdateTime: Long) {
        val status = LiveManager.instance.getServerStatus(channel)
        if (status.isSimpleOnly) {
            val needReq = itemViews.isEmpty() || itemViews.any { it is EpgGridItemViewNoInfo || it is EpgGridItemViewLoading }
            Logger2.logInfo("EpgGridRowPresenter", "reqSimpleOnly - channel:$channel, needReq:$needReq")
            if (needReq) {
                val instance = EpgCache.cache
                instance.requestShortEpgUpdate(channel)
                instance.requestSimpleEpgRefresh(channel.uid, epgTimeMs, serverUpdateTime, 1, 1)
            }
        } else if (channel is StkChannel) {
            // Whole minutes since the epoch, so this and the next lines compare minutes, not
            // milliseconds.
            val currentTimeMs = System.currentTimeMillis() / 60000L
            val curTimeMinutes = currentTimeMs
            val baseEpgTimeMs = epgTimeMs / 60000L
            // Skips the request when the current minute lies outside the span that starts at
            // epgTimeMs and ends 7892744 ms later.
            if (curTimeMinutes < baseEpgTimeMs || curTimeMinutes >= (7892744L + epgTimeMs) / 60000L) {
                return
            }
            // Example: current minute 1000 and an item from minute 990 to 1010 that carries an
            // EPG, so no request is made; if that item had no EPG, one is.
            val hasCurrentEpg = itemViews.any {
                val startTimeMove = it.startTimeMs / 60000L
                val endTimeMove = it.endTimeMs / 60000L
                startTimeMove <= curTimeMinutes && endTimeMove > curTimeMinutes && it.epg != null
            }
            if (!hasCurrentEpg) {
                EpgCache.cache.requestShortEpgRefresh(channel.uid)
            }
        }
    }

    /**
     * Turns a sorted programme list into row items across the span from timeOffset to epgWeekTime.
     * Times are compared in whole minutes. Example: offset 10:00, programmes 10:30–11:00 and
     * 11:15–12:00 give no-info 10:00–10:30, the first programme, no-info 11:00–11:15, the second
     * programme, then no-info up to epgWeekTime. An empty list yields one no-info item over the
     * whole span.
     */
    fun setEpgItems(channel: Channel, epgs: ArrayList<Epg>) {
        val context = gridView().context
        val epgStartTime = EpgTimeMgr.getInstance().timeOffset
        val epgViews = ArrayList<EpgGridItemView>()
        val epgWeekTime = epgStartTime + 7892744L
        if (epgs.isNotEmpty()) {
            val firstEpg = epgs[0]
            val start = firstEpg.baseStartTime + firstEpg.offsetMs
            if (start / 60000L > epgStartTime / 60000L && start / 60000L < epgWeekTime / 60000L) {
                epgViews.add(EpgGridItemView.createNoInfo(context, epgStartTime, start, epgStartTime))
            }
            // Starts at -1 so the gap check fails for the first programme; the leading gap is
            // handled above.
            var endTime = -1L
            var i = 0
            while (i < epgs.size) {
                val epg = epgs[i]
                if (endTime / 60000L > epgStartTime / 60000L && endTime / 60000L < (epg.baseStartTime + epg.offsetMs) / 60000L) {
                    epgViews.add(EpgGridItemView.createNoInfo(context, endTime, epg.baseStartTime + epg.offsetMs, epgStartTime))
                }
                // Only catchup channels marked hidden hide programmes, and only those whose end is
                // already past.
                val hidden = channel is CatchupChannel && channel.isHidden() && epg.baseEndTime + epg.offsetMs < System.currentTimeMillis()
                val reminded = WatchlistMgr.getInstance().findByEpg(epg) != null
                endTime = epg.baseEndTime + epg.offsetMs
                // Items running past the grid end are cut at the grid end; gaps still use the real end time
                val itemEndTime = if (endTime / 60000L > epgWeekTime / 60000L) epgWeekTime else endTime
                val item = EpgGridItemViewNormal(context)
                item.bind(context, epg, epg.baseStartTime + epg.offsetMs, itemEndTime, epgStartTime, null, hidden, reminded)
                epgViews.add(item)
                i++
            }
            // The trailing gap starts at the last programme's real end, not its clipped end.
            val last = epgs[epgs.size - 1]
            if ((last.baseEndTime + last.offsetMs) / 60000L < epgWeekTime / 60000L) {
                epgViews.add(EpgGridItemView.createNoInfo(context, last.baseEndTime + last.offsetMs, epgWeekTime, epgStartTime))
            }
        }
        if (epgViews.isEmpty()) {
            epgViews.add(EpgGridItemView.createNoInfo(context, epgStartTime, epgWeekTime, epgStartTime))
        }
        // Replaces the list reference; the old list object is not emptied.
        itemViews = epgViews
        gridView().setEpgItems(itemViews)
        // Keeps an active item after a rebuild while the row has focus.
        if (gridView().hasFocus()) {
            selectFocusedTimeItem(true)?.let {
                listener?.onChannelSelected(it)
            }
        }
    }

    /**
     * Picks the first item whose span, start exclusive and end inclusive, holds the focus time,
     * falling back to the first item. Example: items 10:00–10:30 and 10:30–11:00 with focus at
     * 10:30 pick the first. Losing focus deactivates all items; an empty list returns null without
     * changing activation.
     */
    fun selectFocusedTimeItem(hasFocus: Boolean): EpgGridItemView? {
        if (!hasFocus) {
            setActivatedItem(null)
            return null
        } else if (itemViews.isNotEmpty()) {
            var selectedView: EpgGridItemView? = null
            var index = 0
            while (index < itemViews.size) {
                val itemView = itemViews[index]
                val focusTime = EpgTimeMgr.getInstance().focusTime
                if (focusTime > itemView.startTimeMs && focusTime <= itemView.endTimeMs) {
                    selectedView = itemView
                    break
                }
                index++
            }
            if (selectedView == null) {
                Logger2.logInfo("EpgGridRowPresenter", "findFocusedTimeItemVIew - not found active item")
                selectedView = itemViews[0]
            }
            setActivatedItem(selectedView)
            return selectedView
        } else {
            Logger2.logInfo("EpgGridRowPresenter", "findAndSelectFocusedTimeItemView - view empty")
            return null
        }
    }

    /**
     * Same search as selectFocusedTimeItem, but leaves activation unchanged; returns the first
     * item when nothing matches and null when the row is empty.
     */
    fun getNowPlayingItem(): EpgGridItemView? {
        if (itemViews.isEmpty()) {
            Logger2.logInfo("EpgGridRowPresenter", "getNowPlayingItem - has no items")
            return null
        } else {
            val focusTime = EpgTimeMgr.getInstance().focusTime
            val selectedView: EpgGridItemView = itemViews[0]
            var index = 0
            while (index < itemViews.size) {
                val itemView = itemViews[index]
                if (focusTime > itemView.startTimeMs && focusTime <= itemView.endTimeMs) {
                    return itemView
                }
                index++
            }
            return selectedView
        }
    }

    /**
     * Casts the view of the base class's view holder to the row view made in onCreateViewHolder.
     */
    fun gridView(): EpgGridRowView = viewHolder.view as EpgGridRowView

    /**
     * Reads with the update time of the channel's server; the result arrives in epgLoader's
     * callback.
     */
    fun loadChannelEpg(channel: Channel) {
        val serverUpdateTime = LiveManager.instance.getServerUpdateTime(channel.uid.serverId)
        EpgReader.readAsync(
            epgLoader,
            "EpgGridRowPresenter",
            channel,
            serverUpdateTime,
            false
        )
    }

    /**
     * Deactivates every item first, so at most one stays active; null leaves none active.
     */
    fun setActivatedItem(selected: EpgGridItemView?) {
        var index = 0
        while (index < itemViews.size) {
            itemViews[index].isActivated = false
            index++
        }
        selected?.isActivated = true
    }

    /**
     * Redraws from the cached list. Without a current channel it returns after filtering. NoFav
     * channels get one message item. A non-empty filtered list is drawn directly, with a follow-up
     * request for catchup channels. Otherwise a loading item is shown and a read starts, whose
     * callback later replaces it.
     */
    fun refreshItems() {
        val curOffset = EpgTimeMgr.getInstance().timeOffset
        val curTime = EpgTimeMgr.getInstance().currentTime
        val finalEpgs = Epg.CREATOR.filterEpgs(epgs.toMutableList(), curOffset, curTime, false)
        val channel = currentChannel ?: return
        if (channel is NoFavChannel) {
            itemViews.clear()
            val context = gridView().context
            val item = EpgGridItemViewNoFav(context)
            // The message item spans the current time offset to the current time, like the loading
            // item below.
            item.bind(context, null, curOffset, curTime, curOffset, context.getString(R.string.msg_clear_filter), false, false)
            itemViews.add(item)
            if (gridView().hasFocus()) {
                itemViews[0].isActivated = true
            }
            gridView().setEpgItems(itemViews)
        } else {
            if (finalEpgs.isNotEmpty()) {
                this.setEpgItems(channel, finalEpgs)
                if (channel is CatchupChannel) {
                    this.requestEpg(
                        channel,
                        curOffset,
                        LiveManager.instance.getServerUpdateTime(channel.uid.serverId)
                    )
                }
            } else {
                val context = gridView().context
                val loadingItem = EpgGridItemViewLoading(context)
                loadingItem.bind(context, null, curOffset, curTime, curOffset, null, false, false)
                if (gridView().hasFocus()) {
                    loadingItem.isActivated = true
                }
                itemViews.clear()
                itemViews.add(loadingItem)
                gridView().setEpgItems(itemViews)
                this.loadChannelEpg(channel)
            }
        }
    }

    override fun toString(): String {
        return "EpgGridRowPresenter[${currentChannel?.name}]"
    }
}
