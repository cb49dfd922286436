/*
 * Turns actions sent through onAction into one UiState for the dashboard content host. Each action
 * goes into a shared flow and is split by subtype into four streams. Each stream drops repeats,
 * starts from a default and replays its latest value. The four streams are combined into UiState,
 * whose overview and header flags are derived from the screen and scroll states. All streams and
 * uiState start lazily in viewModelScope when first collected.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.stream.model.Image

class DashboardContentHostViewModel : ViewModel() {

    data class UiState(
        val loadState: LoadState = LoadState.LoadStateLoading,
        val screenState: ScreenState = ScreenState.ScreenStateHidden,

        val backdrop: Image = Image.EMPTY,

        val hasMore: Boolean = false,
        val isOverviewExpanded: Boolean = false,

        val isOverviewOptionsEnabled: Boolean = false,
        val isHeaderMoveAllowed: Boolean = true,

        ) {
    }

    sealed class ScrollState {
        object ScrollStateIdle : ScrollState()
        object ScrollStateScrolling : ScrollState()
        object ScrollStateDragging : ScrollState()
    }

    sealed class ScreenState {
        object ScreenStateHidden : ScreenState()
        object ScreenStateExpanded : ScreenState()
        object ScreenStateShown : ScreenState()
    }


    sealed class LoadState {

        object LoadStateLoading : LoadState()
        object LoadStateEmpty : LoadState()
        object LoadStateFill : LoadState()

        /**
         * Final, so every state prints with the "UiLoadState." prefix, for example LoadStateEmpty
         * prints "UiLoadState.Empty".
         */
        final override fun toString(): String = when (this) {
            is LoadStateLoading -> "UiLoadState.Loading"
            is LoadStateEmpty -> "UiLoadState.Empty"
            is LoadStateFill -> "UiLoadState.Fill"
        }
    }

    sealed class UiAction {
        data class ScreenAction(val contentState: ScreenState) : UiAction()
        data class ScrollAction(val scrollState: ScrollState) : UiAction()
        data class LoadAction(val loadState: LoadState) : UiAction()
        data class BackdropAction(val backdrop: Image) : UiAction()
    }

    /**
     * No replay and no buffer, so an action emitted while nothing collects the derived streams is
     * dropped rather than held.
     */
    private val actions = MutableSharedFlow<UiAction>()

    /**
     * The onStart default lets combine produce a first UiState before any action arrives.
     * distinctUntilChanged compares data classes by value, so sending the same screen state twice
     * emits nothing new. Replay 1 hands the latest state to a collector that joins later.
     */
    private val screenState = actions
        .filterIsInstance<UiAction.ScreenAction>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.ScreenAction(ScreenState.ScreenStateHidden)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val scrollState = actions
        .filterIsInstance<UiAction.ScrollAction>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.ScrollAction(ScrollState.ScrollStateIdle)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val loadState = actions
        .filterIsInstance<UiAction.LoadAction>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.LoadAction(LoadState.LoadStateLoading)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val backdropState = actions
        .filterIsInstance<UiAction.BackdropAction>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.BackdropAction(Image.EMPTY)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    // Derives the overview/header flags from the latest screen and scroll states.
    val uiState: StateFlow<UiState> = combine(
        loadState,
        screenState,
        scrollState,
        backdropState
    ) { loadState, screenState, scrollState, backdropState ->
        val isIdle = scrollState.scrollState is ScrollState.ScrollStateIdle
        // For example, Expanded while Idle gives hasMore false, isOverviewExpanded true, options
        // disabled and header movement blocked.
        val isExpanded = screenState.contentState is ScreenState.ScreenStateExpanded
        // For example, Shown while Scrolling gives hasMore true, isOverviewExpanded false, options
        // disabled and header movement allowed, since only Idle enables options.
        UiState(
            loadState = loadState.loadState,
            screenState = screenState.contentState,
            backdrop = backdropState.backdrop,
            hasMore = isIdle.not(),
            isOverviewExpanded = isExpanded && isIdle,
            isOverviewOptionsEnabled = isExpanded.not() && isIdle,
            isHeaderMoveAllowed = isExpanded.not()
        )
    }.stateIn(viewModelScope, SharingStarted.Lazily, UiState())


    /**
     * Returns at once and emits in a new coroutine, so nothing is emitted after viewModelScope is
     * cancelled.
     */
    val onAction: (UiAction) -> Unit = { uiAction ->
        viewModelScope.launch {
            actions.emit(uiAction)
        }
    }
}
