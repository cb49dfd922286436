/*
 * Builds the radio section of search results. loadItems searches the custom server's first radio
 * group, then the radio groups of each listed server, and matches channel names against the query
 * while ignoring case. Each server with a match becomes one row, and its matched channels are
 * stored in the view model's searchedList. fetchColumns reads that list back to build the channel
 * cells of a row, so it depends on loadItems having run for the same query. Choosing a cell runs a
 * DispatchTask, going through a recording dialog first when a recording is active.
 */
package presenter

import android.content.Context
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import app.live2.ChannelType
import app.dialog3.RecordInterruptDialog
import channel.group.Group
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import app.live3.LiveManager
import ui.model.HorizontalColumnPayload
import ui.model.ModuleType
import ui.model.VerticalRowPayload
import app.livesearch.PreviewLauncher
import search.result.CollectionUsModule
import search.result.ResultPresenter
import search.result.SearchModuleViewModel
import app.live.group.BaseServer
import app.tasks.DispatchTask
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel

/**
 * 라디오 섹션은 서버 → 그룹 → 채널 순으로 셀을 구성한다.
 */
class RadioModuleFragment : CollectionUsModule(), PreviewLauncher {
    companion object {
        const val ZERO = 0
    }

    // 가장 가까운 UsResultFragment (없으면 최상위 부모) 를 뷰모델 소유자로 사용한다.
    private val viewModel: RadioModuleViewModel by viewModels({
        // Throws when this fragment has no parent. Otherwise it walks up and stops at the first
        // UsResultFragment, or at the topmost fragment when none is found.
        var parent = parentFragment ?: throw IllegalStateException("host owner must not be null")
        while (parent !is UsResultFragment && parent.parentFragment != null) {
            parent = parent.parentFragment!!
        }
        parent
    })

    /**
     * 행 프리젠터를 반환한다.
     */
    override fun createRowPresenter(): ResultPresenter =
        ListItemPresenter(0)

    override fun getStateHolder(): SearchModuleViewModel = viewModel

    override fun getModule(): ModuleType = ModuleType.RADIO

    override fun getColumnCount(): Int =
        resources.getDimensionPixelSize(R.dimen.global_search_radio_row_height)

    override fun bindItem(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload<*>,
        columnPayload: HorizontalColumnPayload
    ) {
        // Payloads built by fetchColumns always hold a Channel, so this cast holds for those
        // cells.
        val channel = columnPayload.payload as Channel
        val launcher =
            DispatchTask(28, this, channel)

        // 녹화 중이면 먼저 확인 대화상자를 거친다.
        if (LiveManager.getRecController().isRecording()) {
            // The task is handed to the gate here instead of being run directly.
            RecordInterruptDialog.RecordInterruptGate.showIfNeeded(
                requireActivity(),
                3,
                launcher,
                null
            )
        } else {
            launcher.run()
        }
    }

    override suspend fun loadItems(searchable: Searchable): List<VerticalRowPayload<*>> {
        // Clearing first stops an earlier search's matches from reaching fetchColumns along with
        // the new ones.
        viewModel.searchedList.clear()
        val rows = mutableListOf<VerticalRowPayload<*>>()
        val liveManager = LiveManager.InstanceHolder.instance
        val customServer = liveManager.customServer
        val customServerFirstRadioGroup =
            customServer?.getFirstGroup(ChannelType.RADIO)
        // Only the custom server's first radio group is searched, and only when both the server
        // and that group exist.
        if (customServer != null && customServerFirstRadioGroup != null) {
            generateRow(customServer, arrayListOf(customServerFirstRadioGroup), searchable)
                ?.let { rows.add(it) }
        }
        for (server in LiveManager.InstanceHolder.instance.getServerList()) {
            // Throws CancellationException once the search is cancelled, so a stale search stops
            // between servers.
            coroutineContext.ensureActive()
            val visibleRadioGroups = server.getGroups(ChannelType.RADIO)
            generateRow(server, visibleRadioGroups, searchable)?.let { rows.add(it) }
        }
        return rows
    }


    override suspend fun fetchColumns(
        searchable: Searchable,
        rowPayload: VerticalRowPayload<*>,
    ): List<HorizontalColumnPayload> {
        val output = mutableListOf<HorizontalColumnPayload>()
        for (serverChannels in viewModel.searchedList) {
            coroutineContext.ensureActive()
            // Rows carry their server as payload (see generateRow), so equality picks the stored
            // matches for this row.
            if (serverChannels.searchedServer == rowPayload.payload) {
                for (channel in serverChannels.searchedChannels) {
                    output.add(HorizontalColumnPayload(channel.uid.toString(), channel))
                }
            }
        }
        return output
    }

    suspend fun generateRow(
        server: BaseServer,
        groups: ArrayList<out Group>,
        searchable: Searchable
    ): VerticalRowPayload<*>? {
        // Uses a fresh holder per call. It is only kept if something matches.
        val serverChannels = RadioModuleViewModel.SearchedData(server)
        for (group in groups) {
            // This is the same list as serverChannels.searchedChannels, so matches from every group of one
            // server collect into a single row. A channel found in two groups is added twice.
            val matchedChannels = serverChannels.searchedChannels
            for (channel in group.channels) {
                coroutineContext.ensureActive()
                // For example, the query "fm" matches "KFM Radio". An empty query matches every
                // channel, since contains("") is true.
                if (channel.name.contains(searchable.query, ignoreCase = true)) {
                    matchedChannels.add(channel)
                }
            }
        }
        // Servers without matches return null, so loadItems adds no row and fetchColumns has
        // nothing stored for them.
        if (serverChannels.searchedChannels.isNotEmpty()) {
            viewModel.searchedList.add(serverChannels)
            // Id and title come from the server, and the server object itself becomes the payload
            // that fetchColumns compares against.
            return VerticalRowPayload(server.id.toString(), server.name, server)
        }
        return null
    }

    override fun launchLive(context: Context, groupUid: Group.Uid?, uid: Channel.Uid?) {
        PreviewLauncher.PreviewActions.startLiveService(context, groupUid, uid)
    }
}
