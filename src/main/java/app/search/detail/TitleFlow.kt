/*
 * Forwards each host UI state's selected stream, Stream.EMPTY included. Collection does not finish
 * on its own, because the source StateFlow never completes.
 */
package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.stream.model.Stream

val StateFlow<StreamSearchHostViewModel.UiState>.titleFlow: Flow<Stream?>
	get() = object : Flow<Stream?> {
		override suspend fun collect(collector: FlowCollector<Stream?>) {
			this@titleFlow.collect { collector.emit(it.selectedStream) }
		}
	}
