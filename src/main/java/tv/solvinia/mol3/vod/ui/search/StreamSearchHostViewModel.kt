/*
 * Builds the screen state for a search host from the Stream stored in saved state and from scroll
 * and backdrop actions sent by the UI. The stream is turned into a detail flow by the repository's
 * provider for its protocol, and each result or StreamException becomes a LoadState. UI actions go
 * through uiActionCollector into a shared flow that is split into deduplicated scroll and backdrop
 * streams. Every source is shared eagerly in viewModelScope with a replay of one, and the sources
 * are combined into uiState.
 */
package tv.solvinia.mol3.vod.ui.search

import android.content.pm.ResolveInfo
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.externalplayer.ExternalPlayerResolver
import app.stream.repository.StreamRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Stream

class StreamSearchHostViewModel(
    val searchRepository: StreamRepository,
    val resolveInfoProvider: ExternalPlayerResolver,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    fun getResolveInfo(): ResolveInfo? {
        return resolveInfoProvider.findSelectedPlayer()
    }

    val uiActionCollector: (UiAction) -> Unit
    val uiState: StateFlow<UiState>

    init {
        val state = MutableSharedFlow<UiAction>()
        val selectedStreamSource = MutableSharedFlow<Stream>()

        // The first value comes from saved state when sharing starts, which is at construction
        // because of Eagerly. The replay of one gives later collectors the latest stream.
        val selectedStream = selectedStreamSource.onStart { emit(getSearchStream()) }.shareIn(
            viewModelScope,
            SharingStarted.Eagerly,
            1,
        )

        // flatMapLatest cancels the detail loading for the previous stream when a new one arrives.
        // The provider is chosen by the stream's identifier protocol.
        val loadedStream = selectedStream.flatMapLatest {
            val resolver = searchRepository.providerFor(it.identifier.protocol)
            val action = resolver.getStreamAction(it, enablePrevPlay = false)
            // Only StreamDetailAction is handled. A null detailProvider gives an empty flow, so
            // the load state stays at its last value.
            when (action) {
                is Stream.StreamAction.StreamDetailAction -> {
                    (action.detailProvider() ?: emptyFlow()).map<Detail, LoadState> { detail ->
                        LoadState.LoadedState(detail)
                    }.catch { throwable ->
                        // A StreamException is published as an error state; other errors are rethrown
                        if (throwable is StreamException) {
                            // The error keeps the stream it came from, so the state can show which
                            // selection failed.
                            emit(LoadState.Error(it, throwable))
                        } else {
                            throw throwable
                        }
                    }
                }
            }
        }

        // Seeding EmptyLoadState lets combine emit before the first detail arrives.
        val loadedState = loadedStream.onStart { emit(LoadState.EmptyLoadState) }.shareIn(
            viewModelScope,
            SharingStarted.Eagerly,
            1,
        )

        // Scroll is a data class over object states, so distinctUntilChanged drops repeated equal
        // states. The Idle seed gives combine a starting value.
        val scrollState: SharedFlow<UiAction.Scroll> = state.filterIsInstance<UiAction.Scroll>().distinctUntilChanged().onStart { emit(UiAction.Scroll(ScrollState.IdleScrollState)) }.shareIn(
            viewModelScope,
            SharingStarted.Eagerly,
            1,
        )

        val backdropImage: SharedFlow<UiAction.Backdrop> = state.filterIsInstance<UiAction.Backdrop>().distinctUntilChanged().onStart { emit(UiAction.Backdrop(backdrop = Image.EMPTY)) }.shareIn(
            viewModelScope,
            SharingStarted.Eagerly,
            1,
        )

        // combine waits until each of the four sources has emitted once, which the seeds ensure.
        // hasMore is true while dragging or settling. For example, Scroll(DraggingScrollState)
        // gives true and Scroll(IdleScrollState) gives false.
        uiState = combine(
            selectedStream,
            loadedState,
            scrollState,
            backdropImage,
        ) { stream, loadState, scroll, backdrop ->
            UiState(
                selectedStream = stream,
                loadedStream = loadState,
                hasMore = scroll.scrollState !is ScrollState.IdleScrollState,
                backdrop = backdrop.backdrop,
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            UiState(),
        )

        // emit suspends, so each action is sent from its own coroutine. The flows in the init
        // block collect the state flow eagerly and receive the actions.
        uiActionCollector = { action ->
            viewModelScope.launch {
                state.emit(action)
            }
        }
    }

    /**
     * Throws when the key is absent. Because this runs in the eager onStart, the failure happens
     * inside the sharing coroutine rather than at the caller.
     */
    fun getSearchStream(): Stream {
        return savedStateHandle.get<Stream>("tv.solvinia.mol3.extra.EXTRA_SEARCH_STREAM")
            ?: throw IllegalArgumentException("search failed. stream must not be empty")
    }

    data class UiState(
        val selectedStream: Stream = Stream.EMPTY,
        val loadedStream: LoadState = LoadState.EmptyLoadState,
        val hasMore: Boolean = false,
        val backdrop: Image = Image.EMPTY,
    )

    sealed class LoadState {
        data class LoadedState(
            val loadedDetail: Detail,
        ) : LoadState() {
            override fun toString(): String {
                // Prints the detail's stream name instead of the whole detail.
                return "Payload (\$ ${loadedDetail.streamName})"
            }
        }

        data class Error(
            val selectedStream: Stream,
            val e: StreamException,
        ) : LoadState()

        object EmptyLoadState : LoadState() {
            override fun toString(): String {
                return "EMPTY"
            }
        }
    }

    sealed class UiAction {
        data class Scroll(
            val scrollState: ScrollState,
        ) : UiAction()

        data class Backdrop(
            val backdrop: Image,
        ) : UiAction()
    }

    sealed class ScrollState {
        object IdleScrollState : ScrollState()
        object DraggingScrollState : ScrollState()
        object SettlingScrollState : ScrollState()
    }
}
