/*
 * Routes Leanback click and selection events from the stream search detail screen by row id. A
 * click either runs the action continuation in the fragment's lifecycle scope, plays a trailer
 * string in an external player, or opens universal search for a person or a similar title and then
 * closes this screen. A selection first reports to the view model a scroll state taken from the
 * row's index in the fragment's adapter, and a selection in the backdrop row also sends the chosen
 * image.
 */
package app.search.detail

import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import app.content.ContentType2 as ContentType
import app.mapper.findRouter
import app.presenters.ActionPresenter
import app.prefs2.PrefBackup
import app.util4.AppUtils
import kotlinx.coroutines.launch
import player.external.ExternalPlayerApp
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.NonWord
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.ScrollState
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiAction
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.WeakStream
import ui.model.ModuleType

/**
 * Rows that are not Row are ignored by both handlers; dispatch goes by the id that row.id
 * returns.
 */
class StreamSearchDetailActions(private val fragment: StreamSearchDetailFragment) : OnItemViewClickedListener, BaseOnItemViewSelectedListener<Any> {

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row
    ) = with(fragment) {
        if (row is Row) {
            // Ids not listed below do nothing, and inside each branch an item or holder of the
            // wrong type is ignored too.
            when (row.id) {
                // action buttons row
                923L -> if (item is ActionPresenter.Action && itemViewHolder is ActionPresenter.ActionViewHolder) {
                    // Runs in the fragment's lifecycleScope, so the continuation is cancelled when
                    // the fragment's lifecycle is destroyed.
                    lifecycleScope.launch {
                        ItemClickContinuation(this@with, itemViewHolder, item).run()
                    }
                }

                // plays the item with the preferred external player, or the fallback one if it isn't installed
                925L -> if (item is String) {
                    // Read on each click, so a changed preference applies to the next trailer.
                    val player = PrefBackup.Settings2.getTrailerPlayer()
                    val installedPlayer = if (player.isInstalled(requireContext().packageManager)) player else ExternalPlayerApp.YouTubeApp
                    installedPlayer.play(requireContext(), item)
                }

                // person row: opens universal search for the clicked person
                926L -> {
                    if (item is Person) {
                        // Only MovieContent maps to the MOVIE module and EmptyContent2 to TV; any
                        // other stream type of the searched stream throws IllegalArgumentException
                        // here.
                        val defaultModule = when (val contentType = viewModel.getSearchStream().identifier.streamType) {
                            is ContentType.MovieContent -> ModuleType.MOVIE
                            is ContentType.EmptyContent2 -> ModuleType.TV
                            else -> throw IllegalArgumentException("$contentType search must not be supported")
                        }
                        // A null person name becomes an empty search word, while the Person itself
                        // is carried in the NonWord; both modules are offered, with the mapped one
                        // as default.
                        UsActivity.startWithDefaults(
                            requireContext(),
                            defaultModule,
                            listOf(ModuleType.MOVIE, ModuleType.TV),
                            initialSearch = NonWord(item.name ?: "", item),
                            initialScreen = UsHostViewModel.Screen.SubScreen
                        )
                        // Closed only after the search activity has been started from this
                        // fragment's context.
                        AppUtils.closeScreen(findRouter(this), requireActivity())
                    }
                }

                // similar titles row: opens universal search for the clicked title
                928L -> if (item is WeakStream) {
                    // Same content-type mapping as the person branch, so unsupported types throw
                    // here too.
                    val defaultModule = when (val contentType = viewModel.getSearchStream().identifier.streamType) {
                        is ContentType.MovieContent -> ModuleType.MOVIE
                        is ContentType.EmptyContent2 -> ModuleType.TV
                        else -> throw IllegalArgumentException("$contentType search must not be supported")
                    }
                    // Searches by the WeakStream's streamName, with the stream attached to the
                    // NonWord.
                    UsActivity.startWithDefaults(
                        requireContext(),
                        defaultModule,
                        listOf(ModuleType.MOVIE, ModuleType.TV),
                        initialSearch = NonWord(item.streamName, item),
                        initialScreen = UsHostViewModel.Screen.SubScreen
                    )
                    AppUtils.closeScreen(findRouter(this), requireActivity())
                }
            }
        }
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Any?
    ) {
        with(fragment) {
            (row as? Row)?.let { listRow ->
                val position = findRowIndex(listRow)
                // Example with five rows: index 0 gives Idle, 1 to 3 or any negative index give
                // Dragging, 4 gives Settling, and anything above 4 gives Idle. With a single row,
                // index 0 hits the first branch, so Idle wins over Settling.
                val scrollState = when {
                    position == 0 -> ScrollState.IdleScrollState
                    position < adapter.size() - 1 -> ScrollState.DraggingScrollState
                    position == adapter.size() - 1 -> ScrollState.SettlingScrollState
                    else -> ScrollState.IdleScrollState
                }
                // The scroll action is sent for every selection in a Row row, before any backdrop
                // action.
                viewModel.uiActionCollector(UiAction.Scroll(scrollState))

                // Only the backdrop row triggers a second action; other row ids stop after the
                // scroll update.
                when (listRow.id) {
                    // backdrop images row
                    927L -> if (item is Image) {
                        // A non-Image item in that row sends no backdrop action.
                        viewModel.uiActionCollector(UiAction.Backdrop(item))
                    }
                }
            }
        }
    }
}
