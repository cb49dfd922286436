/*
 * Provides the programme-guide part of a universal search result: loadItems builds one row per day
 * around the fragment's creation time, with a Now row placed just before today, and
 * fetchPagingFlow turns each row into a paged flow of programmes that match the query. Each
 * programme must pass filterEpg before it becomes a column payload, and bindItem then either opens
 * a channel preview or offers an alarm. All "now" and "today" decisions use createdTimeMs, which
 * is fixed when the fragment is constructed, so the rows and their searches agree with each other.
 * The view model is shared through the ancestor that findHostOwner picks.
 */
package app.search

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import androidx.paging.PagingData
import androidx.paging.flatMap
import java.lang.ref.WeakReference
import java.util.TimeZone
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.di.BaseActivity
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.channel.Channel
import channel.group.Group
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgItemView
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import tv.solvinia.molprovider.module.db.MolProvider
import app.datepattern.DatePattern
import app.epg.EpgKeySearch
import app.epg.EpgManager
import app.epg.EpgNowSearch
import app.livesearch.PreviewLauncher
import app.livesearch.PreviewLauncher.PreviewActions.clickPreviewItem
import app.live3.LiveManager
import app.live2.ChannelType
import ui.model.HorizontalColumnPayload
import app.util.LocaleHelper
import app.util.Logger
import ui.model.ModuleType
import search.result.PagingUsModule
import search.result.ResultPresenter
import app.prefs2.PrefBackup.Settings2.ParentLockSettings
import search.result.UsModuleListRow
import ui.model.VerticalRowPayload
import app.util.logDebug
import app.util.toCaseInsensitivePattern

/**
 * Implements PreviewLauncher so that preview items can start live playback through launchLive.
 */
class EpgModuleFragment : PagingUsModule(), PreviewLauncher {
    // Walks up the parent fragments until the UsResultFragment (or the top-most parent) is found
    private fun findHostOwner(): Fragment {
        // The search starts at the direct parent, so a fragment with no parent reaches the throw
        // below.
        var current: Fragment? = this.parentFragment
        while (current != null && current !is UsResultFragment) {
            // If no UsResultFragment is found, the top-most ancestor is returned.
            val next = current.parentFragment ?: return current
            if (next is UsResultFragment) {
                return next
            }
            current = next
        }

        return current ?: throw IllegalStateException("host owner must not be null")
    }

    /**
     * The view model belongs to the host owner, not to this fragment, so it lives as long as that
     * ancestor does.
     */
    private val viewModel: EpgModuleViewModel by viewModels(ownerProducer = { findHostOwner() })

    /**
     * Fixed at construction, so a screen left open past midnight keeps its original day rows and
     * Now time.
     */
    private val createdTimeMs = System.currentTimeMillis()

    override fun createRowPresenter(): ResultPresenter = SearchResultPresenter(0)

    override fun getStateHolder() = viewModel

    override fun getModule() = ModuleType.EPG

    override fun getColumnCount() = resources.getDimensionPixelSize(R.dimen.global_search_live_row_height)

    /**
     * Returns the first row that is either Now or Today, or -1 when neither is present.
     */
    override fun findRowIndex(rows: List<UsModuleListRow>): Int {
        for (i in rows.indices) {
            val row = rows[i]
            if (row.verticalRowPayload.rowId == ROW_ID_NOW || row.verticalRowPayload.rowId == ROW_ID_TODAY) {
                return i
            }
        }
        return -1
    }

    override fun bindItem(itemViewHolder: Presenter.ViewHolder, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload) {
        when (val extra = columnPayload.payload) {
            is EpgItemView.BoundEpgEntry -> {
                val activity = requireActivity() as BaseActivity
                clickPreviewItem(activity, itemViewHolder.view as PreviewItemView, extra.group, extra.channel)
            }
            else -> {
                // Any payload other than the two EpgItemView entry types fails this cast with a
                // ClassCastException.
                val epgItem = extra as EpgItemView.EpgEntry
                // An alarm can be set until one minute after the programme ends. For example, a
                // 10:00 start with a 30 minute duration allows an alarm until 10:31. Past that,
                // only hidden channels open ZenlaNexActivity, and otherwise nothing happens.
                if (epgItem.epg.startTime + epgItem.epg.duration + ONE_MINUTE_MS > System.currentTimeMillis()) {
                    val activity = activity as BaseActivity
                    // The dialog call may return null, and the dialog is shown only when it is not
                    // null.
                    activity.showAlarmSettingDialog(
                        100,
                        AlarmScheduler.createAlarmForEpg(-1, epgItem.channel, epgItem.epg),
                        null,
                        null
                    ).also {
                        it?.show(parentFragmentManager, "AlarmSettingDialog")
                    }
                } else {
                    if (epgItem.channel.isHidden()) {
                        ZenlaNexActivity.start(requireActivity(), epgItem.channel, epgItem.epg)
                    }
                }
            }
        }
    }

    // Throws if the calling coroutine has been cancelled
    private suspend fun ensureNotCancelled() {
        coroutineContext.ensureActive()
    }

    override suspend fun loadItems(searchable: Searchable): List<VerticalRowPayload<*>> {
        val dayList = mutableListOf<Long>()

        // This is a day count since the epoch in UTC, not a timestamp. For example, 1.5 days'
        // worth of milliseconds gives 1.
        val dayStartTimeMs = createdTimeMs / ONE_DAY_MS
        // The selected entry of the EPG storage list is parsed as a number of days, and one extra
        // day is subtracted. A stored "7" with today at day D gives day D-8. A value that is not
        // an integer throws NumberFormatException.
        val startDay = dayStartTimeMs - Integer.parseInt(MolProvider.getServerPlaylistStore().getEpgUpdateDataStorageList().get(MolProvider.getServerPlaylistStore().getEpgUpdateDataStorage())) - 1
        val endDay = dayStartTimeMs + 3

        // The range is inclusive, so a stored "7" yields 12 days (D-8 through D+3), each turned
        // back into its UTC midnight in milliseconds.
        for (day in startDay..endDay) {
            ensureNotCancelled()
            dayList.add(day * ONE_DAY_MS)
        }

        val rowPayloadList = mutableListOf<VerticalRowPayload<*>>()
        val weakContext = WeakReference(requireContext())
        val skeletonBuilder = StringBuilder().append("yy").append("MM").append("dd").append("EEEE")
        val context = requireNotNull(weakContext.get())
        val locale = LocaleHelper.getInstance().getCurrentLocale(context)
        val dateFormat = DatePattern(locale, skeletonBuilder.toString())
        val todayDateString = dateFormat.format(createdTimeMs)
        dayList.forEach { longTime ->
            ensureNotCancelled()
            val dateString = dateFormat.format(longTime)
            // The day whose label equals today's gets the Now row inserted immediately before its
            // own Today row. The Now row's payload is createdTimeMs.
            if (dateString == todayDateString) {
                rowPayloadList.add(VerticalRowPayload(ROW_ID_NOW, getString(R.string.now_playing), createdTimeMs))
            }
            if (dateString == dateFormat.format(createdTimeMs)) {
                rowPayloadList.add(VerticalRowPayload(ROW_ID_TODAY, dateString, longTime))
            } else {
                // Other days use their millisecond value as the row id, which keeps them distinct
                // from "0" and "1".
                rowPayloadList.add(VerticalRowPayload(longTime.toString(), dateString, longTime))
            }
        }

        return rowPayloadList
    }

    // Returns whether the epg may be shown in the given row
    private fun filterEpg(epg: Epg, rowPayload: VerticalRowPayload<*>, isAdultLocked: Boolean): Boolean {
        val liveManager = LiveManager.instance
        val epgChannel = liveManager.getChannel(epg.channelId)
        // A programme whose channel is unknown is dropped with a warning instead of failing the
        // page.
        if (epgChannel == null) {
            Logger.w(TAG, "filterEpg - invalid channel - $epg")
            return false
        }
        // Blocked channels are hidden only while the adult group lock is on.
        if (isAdultLocked && epgChannel.isBlocked()) {
            logDebug(TAG, "filterEpg - skip adult channel epg - $epgChannel")
            return false
        }
        val groupUid = epgChannel.toChannelKey()
        val groupStore = liveManager.channelMgr.ottServers
        val epgGroup = groupStore.getServer(groupUid.serverId).findGroup(groupUid)
            ?: throw IllegalArgumentException("invalid uid - $groupUid, ${groupStore.getServer(groupUid.serverId).getGroups(groupUid.streamType)}")
        if (!epgGroup.visible) {
            logDebug(TAG, "filterEpg - skip hidden group epg - $epg, $epgChannel")
            return false
        }
        // In the Today row, programmes that are on air at createdTimeMs are left out. Every other
        // row keeps them.
        return !(rowPayload.rowId == ROW_ID_TODAY && epg.isOnAir(createdTimeMs))
    }

    override suspend fun fetchPagingFlow(searchable: Searchable, rowPayload: VerticalRowPayload<*>): Flow<PagingData<HorizontalColumnPayload>> {
        val query = searchable.query.toCaseInsensitivePattern()
        // The Now row searches by the creation time. Each day row searches a one-day window.
        val isSelectNow = rowPayload.rowId == ROW_ID_NOW
        val epgFlow = if (isSelectNow) {
            EpgManager.searchEpg(query, EpgNowSearch(createdTimeMs))
        } else {
            val dayStart = rowPayload.payload as Long
            // Shifts UTC midnight to local midnight and truncates it to a whole minute. For
            // example, with dayStart = 86,400,000 and an offset of +9 h (32,400,000), the window
            // runs from 54,000,000 to 140,400,000. The offset is taken at createdTimeMs, not at
            // that day.
            val dayStartTime = ONE_MINUTE_MS * ((dayStart - TimeZone.getDefault().getOffset(createdTimeMs)) / ONE_MINUTE_MS)
            val dayEndTime = dayStartTime + ONE_DAY_MS
            Logger.i(TAG, "onCreateColumns - dayStartTimeMs:${Epg.timeToString(dayStart)}, offset:${TimeZone.getDefault().getOffset(createdTimeMs)}, gmt one day::${Epg.timeToString(dayStartTime)} ~ ${Epg.timeToString(dayEndTime)}")
            EpgManager.searchEpg(query, EpgKeySearch(dayStart, dayStartTime, dayEndTime))
        }
        return epgFlow.map { pagingData ->
            val isAdultLocked = ParentLockSettings.isAdultGroupLocked()
            pagingData.flatMap { epgList ->
                withContext(Dispatchers.Default) {
                    val columnPayloadList = ArrayList<HorizontalColumnPayload>()
                    // Read once per list, so every Now item in that list is bound to the same
                    // tuned channel.
                    val tunedChannel = LiveManager.instance.liveInfo.channel
                    ensureNotCancelled()
                    for (epg in epgList) {
                        if (filterEpg(epg, rowPayload, isAdultLocked)) {
                            val liveManager = LiveManager.instance
                            // Items are wrapped as BoundEpgEntry only in the Now row and only
                            // while a channel is tuned, so bindItem previews them instead of
                            // offering an alarm.
                            val extra = if (isSelectNow) tunedChannel else null
                            // filterEpg has already returned false for a missing channel, so this
                            // assertion relies on the same lookup still succeeding.
                            val channel = liveManager.getChannel(epg.channelId)!!
                            val group = liveManager.channelMgr.getGroup(channel.toChannelKey()) ?: throw IllegalArgumentException("invalid group - ${channel.uid.groupId}, groups:${liveManager.getServer(channel.uid.serverId)?.getGroups(ChannelType.TV)}")
                            val epgItem = EpgItemView.EpgEntry(epg, channel, group, channel.getLabel())
                            columnPayloadList.add(
                                HorizontalColumnPayload(
                                    epg.hashCode().toString(),
                                    if (extra == null) epgItem else EpgItemView.BoundEpgEntry(epgItem, extra)
                                )
                            )
                        }
                    }
                    columnPayloadList
                }
            }
        }
    }

    override fun launchLive(context: Context, groupUid: Group.Uid?, channelUid: Channel.Uid?) {
        // Delegates directly to the shared PreviewLauncher action, with no changes.
        PreviewLauncher.PreviewActions.startLiveService(context, groupUid, channelUid)
    }

    companion object {
        private const val TAG = "EpgModuleFragment"

        /**
         * Fixed ids for the two special rows. findRowIndex and filterEpg compare against them.
         */
        private const val ROW_ID_NOW = "0"
        private const val ROW_ID_TODAY = "1"

        /**
         * Minute and day lengths in milliseconds, used both for day counts and for window
         * arithmetic.
         */
        private const val ONE_MINUTE_MS = 60000L
        private const val ONE_DAY_MS = 86400000L
    }
}
