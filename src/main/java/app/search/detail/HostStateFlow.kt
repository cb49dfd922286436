/*
 * Exposes each host UI state's loadedStream as a flow of nullable LoadState. A repeated value can
 * appear when other fields of the state change.
 */
package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel

val StateFlow<StreamSearchHostViewModel.UiState>.hostStateFlow: Flow<StreamSearchHostViewModel.LoadState?>
	get() = object : Flow<StreamSearchHostViewModel.LoadState?> {
		override suspend fun collect(collector: FlowCollector<StreamSearchHostViewModel.LoadState?>) {
			this@hostStateFlow.collect { collector.emit(it.loadedStream) }
		}
	}
