/*
 * Turns the host UI state into a boolean flow: true while selectedStream is not equal to
 * Stream.EMPTY, false when it is equal.
 */
package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.stream.model.Stream

val StateFlow<StreamSearchHostViewModel.UiState>.favoriteFlow: Flow<Boolean>
	get() = object : Flow<Boolean> {
		override suspend fun collect(collector: FlowCollector<Boolean>) {
			this@favoriteFlow.collect {
				collector.emit(it.selectedStream != Stream.EMPTY)
			}
		}
	}
