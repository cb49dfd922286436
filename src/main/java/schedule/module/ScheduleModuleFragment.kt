/*
 * Builds the schedule section of the universal search results from alarms and watchlist entries
 * whose names match the query. loadItems refills the five typed lists through initItems, then
 * makes one titled row for each list that has items. fetchColumns later returns the stored list
 * for a row, so it depends on loadItems having run for the same search. bindItem either starts a
 * live preview or opens the alarm dialog, and that dialog's callbacks send the current query back
 * to the host view model to run the search again.
 */
package schedule.module

import android.content.Context
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import alarm.support.AlarmChangeListener
import app.alarm.ui.ScheduleItem
import app.di.BaseActivity
import app.live3.LiveManager
import app.livesearch.PreviewLauncher
import app.livesearch.PreviewLauncher.PreviewActions.clickPreviewItem
import app.screen.Logger2
import channel.group.Group
import kotlinx.coroutines.ensureActive
import search.result.CollectionUsModule
import search.result.ResultPresenter
import search.result.SearchModuleViewModel
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.alarm.schedule.ScheduleFragment
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel
import ui.model.HorizontalColumnPayload
import ui.model.ModuleType
import ui.model.VerticalRowPayload
import watchlist.ChannelWatchlist
import watchlist.WatchlistDeletedListener
import watchlist.WatchlistItem
import watchlist.WatchlistMgr
import kotlin.coroutines.coroutineContext

class ScheduleModuleFragment : CollectionUsModule(), PreviewLauncher {
    override fun getStateHolder(): SearchModuleViewModel = viewModel

    /**
     * Passes the group and channel UIDs straight to the shared PreviewActions helper that starts
     * the live service.
     */
    override fun launchLive(context: Context, groupUid: Group.Uid?, uid: Channel.Uid?) {
        PreviewLauncher.PreviewActions.startLiveService(context, groupUid, uid)
    }

    override fun getModule(): ModuleType = ModuleType.SCHEDULE

    override fun getColumnCount(): Int =
        resources.getDimensionPixelSize(R.dimen.global_search_live_row_height)

    override fun createRowPresenter(): ResultPresenter {
        // The presenter gets the long-click and focus listeners declared further down.
        return ScheduleRowPresenter(itemClickListener, itemSelectListener)
    }

    override fun bindItem(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload<*>,
        columnPayload: HorizontalColumnPayload
    ) {
        // A ChannelWatchlist payload only comes from the WATCHLIST_NOW branch of initItems, so
        // this path covers on-air watchlist entries and the dialog below covers the rest.
        val payload = columnPayload.payload
        if (payload is ChannelWatchlist) {
            // The !! on both lookups makes a channel or group that LiveManager cannot find throw
            // here instead of being skipped.
            val channel = LiveManager.instance.getChannel((payload as WatchlistItem).channelData.uid)!!
            val activity = requireActivity() as BaseActivity
            val previewItem = itemViewHolder.view as PreviewItemView
            val group = LiveManager.instance.channelMgr.getGroup(channel.uid.toKey())!!
            clickPreviewItem(
                activity,
                previewItem,
                group,
                channel
            )
            return
        }

        // Every payload that is not a ChannelWatchlist is cast to ScheduleItem, so all other
        // column payloads must be ScheduleItem instances.
        ScheduleFragment.showAlarmDialog(
            payload as ScheduleItem,
            object : AlarmChangeListener {
                override fun onAlarmChanged(item: AlarmItem) {
                    Logger2.i(
                        TAG,
                        "onAlarmChanged - $item"
                    )
                    // Sends a Search action with the host's current query, so loadItems runs again
                    // and the rows show the changed alarm.
                    hostViewModel.dispatcher(UsHostViewModel.Action.Search(hostViewModel.uiState.value.search))
                }
            },
            object : WatchlistDeletedListener {
                override fun onWatchlistDeleted(watchlist: WatchlistItem) {
                    Logger2.i(
                        TAG,
                        "onWatchlistDeleted - $watchlist"
                    )
                    // Same refresh as after an alarm change, so the deleted watchlist entry drops
                    // out of the results.
                    hostViewModel.dispatcher(UsHostViewModel.Action.Search(hostViewModel.uiState.value.search))
                }
            },
            parentFragmentManager
        )
    }

    override suspend fun fetchColumns(
        searchable: Searchable,
        rowPayload: VerticalRowPayload<*>
    ): List<HorizontalColumnPayload> {
        // Rows made in loadItems carry their ScheduleType as payload, and this returns the list
        // that initItems stored for that type, not a copy. A row payload that is not a
        // ScheduleType fails the cast.
        return scheduleItemsByType[rowPayload.payload as ScheduleType]!!
    }

    override suspend fun loadItems(searchable: Searchable): List<VerticalRowPayload<*>> {
        // Refreshes every list first, so the rows below reflect only this query.
        initItems(searchable.query)
        val verticalRow: MutableList<VerticalRowPayload<*>> = mutableListOf()
        // Iteration follows the linked map's insertion order, so rows appear as recordings,
        // reminders, then now playing, upcoming and past watchlist entries. A type with no matches
        // gets no row at all.
        scheduleItemsByType.forEach { (type, items) ->
            if (items.isNotEmpty()) {
                verticalRow += VerticalRowPayload(
                    type.name,
                    when (type) {
                        ScheduleType.ALARM_REC -> getString(
                            R.string.recordings
                        )

                        ScheduleType.ALARM_PLAY -> getString(
                            R.string.reminders
                        )

                        ScheduleType.WATCHLIST_NOW -> getString(
                            R.string.watchlist_now_playing
                        )

                        ScheduleType.WATCHLIST_UPCOMING -> getString(
                            R.string.watchlist_upcoming
                        )

                        ScheduleType.WATCHLIST_PAST -> getString(
                            R.string.watchlist_past
                        )
                    },
                    type
                )
            }
        }

        return verticalRow
    }

    // The enclosing UsResultFragment, or else the topmost parent fragment, owns the view model
    private val viewModel: ScheduleModuleViewModel by viewModels({
        // If the fragment has no parent, host stays null and the check below throws.
        var host = parentFragment
        while (host !is UsResultFragment && host != null) {
            host = host.parentFragment ?: break
        }
        host ?: throw IllegalStateException("host owner must not be null")
    })

    /**
     * Lets the help toast show only once per fragment instance, on the first focus of a
     * now-playing watchlist item.
     */
    private var isFirstLoad = true

    /**
     * Held by this instance, and each search puts fresh lists in it. The linked map keeps
     * insertion order, which fixes the row order in onCreateRows. It holds one entry per
     * ScheduleType handled there, which the !! lookups rely on.
     */
    private val scheduleItemsByType = linkedMapOf(
        ScheduleType.ALARM_REC to arrayListOf<HorizontalColumnPayload>(),
        ScheduleType.ALARM_PLAY to arrayListOf(),
        ScheduleType.WATCHLIST_NOW to arrayListOf(),
        ScheduleType.WATCHLIST_UPCOMING to arrayListOf(),
        ScheduleType.WATCHLIST_PAST to arrayListOf(),
    )

    /**
     * Gives every type a new list before refilling, so results from an earlier query never carry over.
     */
    private suspend fun initItems(epgName: String) {
        for (type in scheduleItemsByType.keys) {
            scheduleItemsByType[type] = arrayListOf()
        }

        // One timestamp serves every classification below, so an entry cannot fall into two
        // buckets during a single pass.
        val now = System.currentTimeMillis()
        // keep only the alarms whose title or program name matches the query
        for (alarm in AlarmScheduler.alarmItems.filter {
            // ensureActive runs inside the filters and the loops, so a cancelled search stops here
            // with a CancellationException and leaves the lists half filled.
            coroutineContext.ensureActive()
            it.alarmData.eventName.contains(epgName, ignoreCase = true) || it.epg?.name?.let { name -> name.contains(epgName, ignoreCase = true) } == true
        }) {
            // One alarm can give several schedule items, and all of them go into the same bucket.
            val items = ScheduleFragment.buildScheduleItems(now, alarm)
            for (item in items) {
                coroutineContext.ensureActive()
                // Alarms with a type value of 1 go to ALARM_REC, and any other value goes to
                // ALARM_PLAY. The alarm id is the column id, so items from the same alarm share
                // it.
                val typeItems = if (alarm.alarmData.type == 1)
                    scheduleItemsByType[ScheduleType.ALARM_REC]!!
                else
                    scheduleItemsByType[ScheduleType.ALARM_PLAY]!!
                typeItems.add(HorizontalColumnPayload(alarm.id.toString(), item))
            }
        }

        // Read once and attached to every on-air entry.
        val liveChannel = LiveManager.instance.liveChannel
        // Throws IllegalArgumentException if the watchlist manager has no instance yet.
        val watchlistMgr = requireNotNull(WatchlistMgr.instance)
        for (watchlist in watchlistMgr.watchlists.filter {
            coroutineContext.ensureActive()
            // Unlike the alarm filter, only the program name is matched, and the epg is assumed
            // non-null.
            it.epg.name.contains(epgName, ignoreCase = true)
        }) {
            coroutineContext.ensureActive()
            val epg = watchlist.epg
            // Checks run in order: on air, then a start still ahead, then an end already passed,
            // with offsetMs added to both times. For example, with now = 1000, offsetMs = 0 and an
            // entry not on air, baseStartTime = 1500 makes it upcoming, while baseEndTime = 800
            // makes it past. An entry that matches none of the three throws.
            if (epg.isOnAir(now)) {
                scheduleItemsByType[ScheduleType.WATCHLIST_NOW]!!
                    .add(
                        HorizontalColumnPayload(
                            epg.hashCode().toString(),
                            ChannelWatchlist(watchlist, liveChannel)
                        )
                    )
            } else if (epg.baseStartTime + epg.offsetMs > now) {
                scheduleItemsByType[ScheduleType.WATCHLIST_UPCOMING]!!
                    .add(
                        HorizontalColumnPayload(
                            epg.hashCode().toString(),
                            watchlist
                        )
                    )
            } else if (epg.baseEndTime + epg.offsetMs < now) {
                scheduleItemsByType[ScheduleType.WATCHLIST_PAST]!!
                    .add(
                        HorizontalColumnPayload(
                            epg.hashCode().toString(),
                            watchlist
                        )
                    )
            } else {
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Reacts only to long clicks in the now-playing watchlist row. It opens the alarm dialog with
     * no change or delete listener, so nothing triggers a new search afterwards.
     */
    private val itemClickListener = object : ScheduleRowPresenter.ItemLongClickListener {
        override fun onItemLongClick(
            itemViewHolder: Presenter.ViewHolder,
            rowPayload: VerticalRowPayload<*>,
            columnPayload: HorizontalColumnPayload
        ) {
            if ((rowPayload.payload as ScheduleType) == ScheduleType.WATCHLIST_NOW) {
                ScheduleFragment.showAlarmDialog(
                    columnPayload.payload as ScheduleItem, null, null,
                    parentFragmentManager
                )
            }
        }
    }

    private val itemSelectListener = object : ScheduleRowPresenter.ItemFocusChangeListener {
        override fun onItemFocusChanged(
            itemViewHolder: Presenter.ViewHolder,
            rowPayload: VerticalRowPayload<*>,
            columnPayload: HorizontalColumnPayload,
            hasFocus: Boolean
        ) {
            // Other rows and focus loss are ignored. The flag is cleared right after the first
            // toast, so later focus changes do nothing.
            if (hasFocus && (rowPayload.payload as ScheduleType) == ScheduleType.WATCHLIST_NOW) {
                if (isFirstLoad) {
                    BaseActivity.showHelpToastIfEnabled(requireContext())
                    isFirstLoad = false
                }
            }
        }
    }

    companion object {
        /**
         * Tag used in the Logger2 calls inside bindItem's dialog callbacks.
         */
        private const val TAG = "ScheduleModuleFragment"
    }
}
