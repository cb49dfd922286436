/*
 * Supplies the live-channel module of a search result screen. loadItems scans every TV group from
 * LiveManager and keeps each non-watchlist group that has a channel whose name contains the query,
 * turning each one into a row. fetchColumns then builds that row's matching channels as columns.
 * Both skip blocked channels while the adult group lock is on, and both check for cancellation on
 * each element. The view model is shared with an ancestor fragment found by walking
 * parentFragment.
 */
package app.livesearch

import android.content.Context
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import app.livesearch.PreviewLauncher.PreviewActions.clickPreviewItem
import app.live3.LiveManager
import app.prefs2.PrefBackup
import app.screen.Logger2
import app.search.SearchResultPresenter
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import search.result.CollectionUsModule
import search.result.ResultPresenter
import search.result.SearchModuleViewModel
import app.di.BaseActivity
import tv.solvinia.mol3.live.channel.Channel
import channel.group.Group
import channel.group.WatchlistGroup
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.live.ChannelItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import ui.model.HorizontalColumnPayload
import ui.model.ModuleType
import ui.model.VerticalRowPayload

class LiveModuleFragment : CollectionUsModule(), PreviewLauncher {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Counts channels checked since the last pause in loadItems.
     */
    private var pollCount = INITIAL_VALUE

    // Shared with the closest UsResultFragment ancestor, or the topmost parent when there is none
    private val viewModel: LiveModuleViewModel by viewModels(ownerProducer = hostOwner@{
        var owner = parentFragment
        while (owner !is UsResultFragment && owner != null) {
            owner = owner.parentFragment ?: return@hostOwner owner
        }
        // Null is reached only when this fragment has no parent at all. A chain without
        // UsResultFragment returns its topmost ancestor from inside the loop instead.
        owner ?: throw IllegalStateException("host owner must not be null")
    })

    override fun createRowPresenter(): ResultPresenter =
            SearchResultPresenter(1)

    override fun getStateHolder(): SearchModuleViewModel = viewModel

    override fun getModule(): ModuleType = ModuleType.LIVE

    override fun getColumnCount(): Int {
        return resources.getDimensionPixelSize(R.dimen.global_search_live_row_height)
    }

    override fun bindItem(
            itemViewHolder: Presenter.ViewHolder,
            rowPayload: VerticalRowPayload<*>,
            columnPayload: HorizontalColumnPayload
    ) {
        // The casts depend on the payloads built in loadItems and fetchColumns and on the
        // presenter producing PreviewItemView views. A mismatch throws ClassCastException.
        val activity = requireActivity() as BaseActivity
        val previewItemView = itemViewHolder.view as PreviewItemView
        val group = rowPayload.payload as Group
        val liveItem = columnPayload.payload as ChannelItemView.LiveItem
        clickPreviewItem(activity, previewItemView, group, liveItem.channel)
    }

    override suspend fun loadItems(searchable: Searchable): List<VerticalRowPayload<*>> {
        // Each load starts its pause counting from zero.
        pollCount = INITIAL_VALUE
        val startTime = System.currentTimeMillis()
        // The lock is read once per load, so a change during the scan applies only to the next
        // load.
        val hideAdultContent =
                PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked()
        return LiveManager.InstanceHolder.instance.getAllTvGroups()
                .filter { group ->
                    currentCoroutineContext().ensureActive()
                    // any stops at the first matching channel, so the rest of that group's
                    // channels are not checked here.
                    group !is WatchlistGroup && group.channels.any { channel ->
                        currentCoroutineContext().ensureActive()

                        // Pause briefly once 50 channels have been checked
                        if (pollCount >= 50) {
                            delay(10)
                            pollCount = INITIAL_VALUE
                        } else {
                            pollCount++
                        }

                        // When the lock is on, a blocked channel counts as a non-match even if its
                        // name fits.
                        if (hideAdultContent
                                && channel.isBlocked()) {
                            return@any false
                        }
                        // The match is a case-insensitive substring test. With an empty query,
                        // every unblocked channel matches.
                        channel.name.contains(searchable.query, ignoreCase = true)
                    }
                }
                .map {
                    currentCoroutineContext().ensureActive()
                    // The row keeps the Group itself as payload, which fetchColumns and bindItem
                    // cast back.
                    VerticalRowPayload(it.uid.toString(), it.name, it)
                }
                .also {
                    // Time is measured from before the lock read to after all rows are built.
                    val during = System.currentTimeMillis() - startTime
                    Logger2.logInfo("LiveModuleFragment", "onCreateRows - during ${during}ms")
                }
    }

    override suspend fun fetchColumns(
            searchable: Searchable,
            row: VerticalRowPayload<*>
    ): List<HorizontalColumnPayload> {
        val hideAdultContent =
           PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked()
        // The current channel is read once and handed to every column item.
        val liveChannel = LiveManager.InstanceHolder.instance.liveInfo.currentChannel
        val group = row.payload as Group
        return group.channels
                .filter {
                    currentCoroutineContext().ensureActive()

                    // This applies the same filter as loadItems, so the columns match the channels
                    // that made the row qualify.
                    if (hideAdultContent && it.isBlocked()) {
                        return@filter false
                    }
                    it.name.contains(searchable.query, ignoreCase = true)
                }
                .map {
                    currentCoroutineContext().ensureActive()
                    // The column id is the channel uid as a string.
                    HorizontalColumnPayload(
                            it.uid.toString(),
                            ChannelItemView.LiveItem(
                                liveChannel,
                                it,
                                group.name,
                                LiveManager.getChannelLogoUri(it)
                            )
                    )
                }
    }

    override fun launchLive(context: Context, groupUid: Group.Uid?, channelUid: Channel.Uid?) {
        PreviewLauncher.PreviewActions.startLiveService(context, groupUid, channelUid)
    }
}
