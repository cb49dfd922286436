/*
 * Turns a stream selection into loaded-stream values after a pause. An empty selection yields
 * LoadedStream.EMPTY. A payload selection gets its stream action from the repository's provider,
 * and the detail flow is mapped through DetailMapFlow. Errors from collecting that flow are passed
 * to StreamErrorHandler first.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import app.content.SourceType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.stream.model.Stream

internal class StreamActionCollector(
    private val viewModel: DashboardHostViewModel
) {
    suspend fun collect(
        collector: FlowCollector<Any?>,
        selection: DashboardHostViewModel.Selection.StreamSelection
    ) {
        // Cancelling the caller during this pause stops the work before the repository is used.
        delay(500L)
        val loadedFlow: Flow<Any?> = when (selection) {
            is DashboardHostViewModel.Selection.StreamSelection.EmptyStreamSelection ->
                flowOf(DashboardHostViewModel.LoadedStream.EMPTY)
            is DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection -> {
                val streamRepository = this.viewModel.repository
                val stream: Stream = selection.selection
                val breadcrumb = selection.breadcrumb
                // History and favorite breadcrumbs make the provider lookup use UnknownSource
                // instead of the stream's own protocol.
                val isHistoryOrFavorite: Boolean =
                    breadcrumb is DashboardHostViewModel.Category2.NamedCategory.HistoryCategory ||
                        breadcrumb is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory
                streamRepository
                    .providerFor(
                        if (isHistoryOrFavorite) SourceType.UnknownSource else
                            stream.identifier.protocol
                    )
                    .getStreamAction(stream, false)
                    .let { streamAction ->
                        if (streamAction is Stream.StreamAction.StreamDetailAction) {
                            // A null detail provider becomes an empty flow, so nothing is emitted
                            // for this selection.
                            DetailMapFlow(
                                streamAction.detailProvider() ?: emptyFlow(),
                                selection
                            )
                        } else {
                            // This is thrown while the flow is being built, before emitAll runs,
                            // so the catch below never sees it and it leaves collect directly.
                            throw IllegalArgumentException(
                                "this action not supported $streamAction"
                            )
                        }
                    }
            }
        }
        collector.emitAll(
            loadedFlow.catch { error ->
                @Suppress("UNCHECKED_CAST")
                if (!StreamErrorHandler(this as FlowCollector<DashboardHostViewModel.LoadedStream>, selection, error)) {
                    throw error
                }
            }
        )
    }
}
