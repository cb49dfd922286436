/*
 * Base for stream search module fragments: it lists one row per streaming server, and for each row
 * builds a paging flow of streams matching the current search, filtered by the adult lock and
 * wrapped as column payloads. Selecting a stream opens the stream search activity, or goes through
 * the record interrupt gate while recording. Long presses on two key codes either show a toast or
 * toggle a badge. Subclasses choose the content type through getModule.
 */
package streamsearch

import android.content.Intent
import android.view.View
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import app.content.ContentType2 as ContentType
import app.dialog3.RecordInterruptDialog
import app.filter.StreamServerItem
import app.live3.LiveManager
import app.mapper.filterPaging
import app.mapper.mapPaging
import app.search.detail.IntentLauncher
import app.stream.repository.SearchByWeakStreamFlow
import app.stream.repository.SearchFlow
import app.stream.repository.StreamRepository
import app.util4.AppUtils
import util.collectSource
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import androidx.paging.PagingData
import search.result.ResultPresenter
import app.prefs2.PrefBackup.Settings2.ParentLockSettings
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.model.NonWord
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.vod.ui.search.StreamSearchActivity
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.WeakStream
import ui.model.HorizontalColumnPayload
import ui.model.Module
import ui.model.VerticalRowPayload

abstract class StreamModuleFragment : HiltFragment() {

    /**
     * Field injection fills this before use; loadColumnRows and collectSearchResults both read it.
     */
    @Inject
    lateinit var repository: StreamRepository

    override fun createRowPresenter(): ResultPresenter =
        StreamModulePresenter(
            bindListener = { viewHolder, item ->
                lifecycleScope.launch {
                    // bind runs inside lifecycleScope, so it may suspend and is cancelled when the
                    // fragment's lifecycle is destroyed.
                    viewHolder.bind(item)
                }
            },
            longPressListener = { viewHolder, stream, keyCode ->
                var result = false
                if (keyCode == -2 || keyCode == 134) {
                    if (stream.isFavorite) {
                        AppUtils.showToast(
                            requireContext(),
                            R.string.restricted_contents_can_not_add_to_favorites,
                            0
                        )

                    } else {
                        // collectSource reports whether the stream is added, and each report shows
                        // or hides the secondary notification view on this holder.
                        collectSource(lifecycleScope, stream) { isAdded ->
                            viewHolder.binding.secondaryNotification.visibility =
                                if (isAdded) View.VISIBLE else View.GONE
                        }
                    }

                    result = true
                }
                result
            }
        )

    override fun isResultMode(): Boolean = false

    override fun getColumnCount(): Int =
        resources.getDimensionPixelSize(
            R.dimen.global_search_stream_row_height
        )

    override fun bindItem(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload<*>,
        columnPayload: HorizontalColumnPayload
    ) {
        val activity = requireActivity()
        // The cast throws ClassCastException for any payload that is not a Stream;
        // collectSearchResults only builds Stream payloads.
        val stream = columnPayload.payload as Stream
        val intent = Intent(activity, StreamSearchActivity::class.java)
        intent.putExtra(
            "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE",
            stream.identifier.streamType.name
        )
        intent.putExtra("tv.solvinia.mol3.extra.EXTRA_SEARCH_STREAM", stream)
        // While recording, the intent is not started here but handed to the gate wrapped in an
        // IntentLauncher.
        if (!LiveManager.getInstance().isRecording()) {
            activity.startActivity(intent)
        } else {
            RecordInterruptDialog.RecordInterruptGate.showIfNeeded(activity, 3, IntentLauncher(activity, intent), null)
        }
    }

    override suspend fun loadItems(
        searchable: Searchable
    ): List<VerticalRowPayload<*>> =
        loadColumnRows()

    override suspend fun fetchPagingFlow(
        searchable: Searchable,
        rowPayload: VerticalRowPayload<*>
    ): Flow<PagingData<HorizontalColumnPayload>> =
        collectSearchResults(searchable, rowPayload)

    private suspend fun ensureStillActive() {
        // Throws CancellationException once the calling coroutine is cancelled, so long mapping or
        // filtering stops early.
        coroutineContext.ensureActive()
    }

    private suspend fun loadColumnRows(): List<VerticalRowPayload<*>> =

        repository.serverList().map {
            // Checked per server so a cancelled load stops mid-list; each row's id is the server
            // id as a string and its payload is the server item that collectSearchResults later
            // requires.
            ensureStillActive()
            VerticalRowPayload(
                rowId = it.identifier.serverId.toString(),
                title = it.serverName,
                payload = it
            )
        }

    /**
     * Recomputed on every read; any module other than MOVIE or TV makes each search that reads it
     * throw, so subclasses must return one of those two.
     */
    private val streamType: ContentType
        get() = when (getModule()) {
            Module.MOVIE -> ContentType.MovieContent.instance
            Module.TV -> ContentType.EmptyContent2.instance
            else -> throw IllegalStateException("module must be Module.MOVIE or Module.TV")
        }

    private suspend fun collectSearchResults(
        searchable: Searchable,
        rowPayload: VerticalRowPayload<*>
    ): Flow<PagingData<HorizontalColumnPayload>> {

        val server = rowPayload.payload
        // Rows come from loadColumnRows, whose payloads are server items; anything else throws
        // IllegalArgumentException here.
        require(server is StreamServerItem)

        val flowSupplier: Flow<PagingData<Stream>> = when (searchable) {
            is Word -> {
                val keyword = searchable.query
                val streamType = streamType
                // The provider is picked by the server's protocol; its paging flow is wrapped in
                // SearchFlow with the repository and produced on Dispatchers.Default.
                repository.providerFor(server.identifier.protocol)
                    .searchStreams(keyword, streamType, server)
                    .let { pagingFlow ->
                        SearchFlow(pagingFlow, repository)
                            .flowOn(Dispatchers.Default)
                    }
            }
            is NonWord<*> -> {
                when (val payload = searchable.payload) {
                    is WeakStream -> {
                        val streamType = streamType
                        repository.providerFor(server.identifier.protocol)
                            .searchByWeakStream(payload, server, streamType)
                            .let { pagingFlow ->
                                SearchByWeakStreamFlow(pagingFlow, repository)
                                    .flowOn(Dispatchers.Default)
                            }
                    }
                    is Person -> {
                        val streamType = streamType
                        // Person searches go straight to the repository, without a wrapper or
                        // flowOn.
                        repository.searchByPerson(payload, server, streamType)
                    }
                    else -> {
                        // Unrecognized NonWord payloads give an empty flow, so the row receives no
                        // paging data at all.
                        flowOf()
                    }
                }
            }
            else -> throw IllegalStateException("this type not supported. $searchable")
        }

        // The flow is cold: nothing is searched until the row collects it, and then each snapshot
        // from the supplier is transformed and re-emitted one for one.
        return flow {
            flowSupplier.collect { pagingSnapshot ->
                pagingSnapshot
                    .filterPaging { stream ->
                        ensureStillActive()
                        // A stream is dropped only when the adult group lock is on and the stream
                        // is favorite; the lock is read per item as pages load, so with the lock
                        // off every stream is kept.
                        !(ParentLockSettings.isAdultGroupLocked() && stream.isFavorite)
                    }
                    .mapPaging { stream ->
                        ensureStillActive()
                        // Each column is keyed by its stream identifier's URI string and carries
                        // the stream itself, which bindItem casts back to Stream.
                        HorizontalColumnPayload(
                            columnId = stream.identifier.toUriString(),
                            payload = stream
                        )
                    }.let { emit(it) }
            }
        }
    }
}
