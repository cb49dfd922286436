/*
 * Defines a collector extension that takes an optional failure cause; its body stores CODE_UNKNOWN
 * in a local and returns without emitting.
 */
package subtitle

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultViewModel

object SearchResultErrorHandler {

    suspend fun FlowCollector<SearchResultViewModel.UiState>.invoke(
        cause: Throwable?
    ) {
        val code = SearchResultViewModel.UiState.Failure.CODE_UNKNOWN

    }
}
