package search.result

import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import log.AppLog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import ui.model.PayloadWrapper
import ui.model.VerticalRowPayload
import androidx.leanback.paging.PagingDataAdapter

/**
 * @brief 로드 상태를 수집하고 처리하는 클래스.
 */
class LoadStateCollector(
    private val differ: PagingDataAdapter<PayloadWrapper>,
    private val onLoadStateChanged: (Boolean) -> Unit,
    private val fragment: PagingUsModule,
    private val rowPayload: VerticalRowPayload<*>,
    private val onRowEmpty: () -> Unit,
) {
    /**
     * @brief 로드 상태를 수집합니다.
     */
    suspend fun collectLoadStates() {
        // One handler serves the whole collection, so every emitted pair reaches the same handler
        // in the order it arrives.
        val mappedFlow = MappedLoadStateFlow(differ.loadStateFlow)
        val stateHandler = LoadStateHandler(differ, onLoadStateChanged, fragment, rowPayload, onRowEmpty)

        mappedFlow.distinctUntilChanged().collectLatest { (refresh, prepend) ->
            stateHandler.handle(refresh to prepend)
        }
    }

    /**
     * @brief 로드 상태를 처리하는 핸들러 클래스.
     */
    class LoadStateHandler(
        private val differ: PagingDataAdapter<PayloadWrapper>,
        private val onLoadStateChanged: (Boolean) -> Unit,
        private val fragment: PagingUsModule,
        private val rowPayload: VerticalRowPayload<*>,
        private val onRowEmpty: () -> Unit,
    ) {
        /**
         * @brief 로드 상태 쌍을 처리합니다.
         * @param loadStatePair 로드 상태 쌍
         */
        suspend fun handle(loadStatePair: Pair<LoadState, LoadState>) {
            val refresh = loadStatePair.first
            val prepend = loadStatePair.second
            val size = differ.size()
            // This is true only when differ.size() is 0 and refresh is LoadState.Loading. Any other refresh
            // state reports false, even with zero items.
            val isEmptyState = size == 0 && refresh is LoadState.Loading
            onLoadStateChanged(isEmptyState)
            AppLog.d(
                "module: ${fragment.getModule()} / payload: ${rowPayload.title} / refresh: ${refresh} / prepend: ${prepend} / size: $size ",
            )

            // Both branches act the same way: removeRow outside result mode, onRowEmpty in result
            // mode. The second branch needs LoadState.NotLoading, prepend.endOfPaginationReached and a size of zero together.
            if (refresh is LoadState.Error) {
                if (!fragment.isResultMode()) {
                    fragment.removeRow(rowPayload)
                } else {
                    onRowEmpty()
                }
            } else if (refresh is LoadState.NotLoading && prepend.endOfPaginationReached && size == 0) {
                if (!fragment.isResultMode()) {
                    fragment.removeRow(rowPayload)
                } else {
                    onRowEmpty()
                }
            }
        }
    }

    /**
     * @brief 로드 상태를 매핑하는 플로우 클래스.
     */
    class MappedLoadStateFlow(
        private val source: Flow<CombinedLoadStates>,
    ) : Flow<Pair<LoadState, LoadState>> {
        override suspend fun collect(collector: FlowCollector<Pair<LoadState, LoadState>>) {
            // Each upstream value is forwarded straight away as a pair, one for one, in its
            // original order.
            source.collect(MappingCollector(collector))
        }

        /**
         * @brief 로드 상태를 매핑하는 컬렉터 클래스.
         */
        class MappingCollector(
            private val collector: FlowCollector<Pair<LoadState, LoadState>>,
        ) : FlowCollector<CombinedLoadStates> {
            override suspend fun emit(
                value: CombinedLoadStates,
            ) {
                // The order must match handle, which reads the first as refresh and the second as
                // prepend.
                collector.emit(value.refresh to value.prepend)
            }
        }
    }
}
