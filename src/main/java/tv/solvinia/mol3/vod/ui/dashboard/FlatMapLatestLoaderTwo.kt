package tv.solvinia.mol3.vod.ui.dashboard

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

internal class FlatMapLatestLoaderTwo(
    private val viewModel: DashboardHostViewModel,
    private val loaded: MutableStateFlow<DashboardHostViewModel.LoadedCategory>,
) {
    /**
     * The selection is prepended after distinctUntilChanged, so a first value from loaded equal to
     * it still follows it.
     */
    suspend fun load(
        collector: FlowCollector<DashboardHostViewModel.Selection>,
        action: DashboardHostViewModel.Selection.CategorySelection,
    ) = coroutineScope {
        val selection = viewModel.loadStream(action)
        // Shared flow of the state updates, starting with the freshly loaded selection
        val shared = FlatMapLatestSourceTwo(loaded)
            .distinctUntilChanged()
            .onStart { emit(selection) }
            .shareIn(this, SharingStarted.Lazily, 1)
        // shareIn never completes, so this suspends until cancelled; the sharing coroutine,
        // started Lazily, runs in this call's scope and is cancelled with it.
        collector.emitAll(shared)
    }
}
