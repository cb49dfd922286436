/*
 * Maps each host UI state from the StateFlow to its hasMore flag. Only whole states are
 * deduplicated, so the same flag can be emitted repeatedly.
 */
package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel

fun StateFlow<StreamSearchHostViewModel.UiState>.expandedFlow(): Flow<Boolean> {
	return object : Flow<Boolean> {
		override suspend fun collect(collector: FlowCollector<Boolean>) {
			this@expandedFlow.collect {
				collector.emit(it.hasMore)
			}
		}
	}
}
