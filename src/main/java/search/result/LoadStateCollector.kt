package search.result

import h1.m0
import h1.q_2
import kotlinx.coroutines.flow.f_2
import kotlinx.coroutines.flow.g_2
import log.AppLog
import o6.l_2
import ui.model.PayloadWrapper
import ui.model.VerticalRowPayload
import app.paging.b_2

/**
 * @brief 로드 상태를 수집하고 처리하는 클래스.
 */
class LoadStateCollector(
    private val differ: b_2<PayloadWrapper>,
    private val onLoadStateChanged: (Boolean) -> Unit,
    private val fragment: PagingUsModule,
    private val rowPayload: VerticalRowPayload,
    private val onRowEmpty: () -> Unit,
) {
    /**
     * @brief 로드 상태를 수집합니다.
     */
    suspend fun collectLoadStates() {
        // One handler serves the whole collection, so every emitted pair reaches the same handler
        // in the order it arrives.
        val mappedFlow = MappedLoadStateFlow(differ.c.h)
        val stateHandler = LoadStateHandler(differ, onLoadStateChanged, fragment, rowPayload, onRowEmpty)

        l_2.m(l_2.s(mappedFlow)) { (refresh, prepend) ->
            stateHandler.handle(refresh to prepend)
        }
    }

    /**
     * @brief 로드 상태를 처리하는 핸들러 클래스.
     */
    class LoadStateHandler(
        private val differ: b_2<PayloadWrapper>,
        private val onLoadStateChanged: (Boolean) -> Unit,
        private val fragment: PagingUsModule,
        private val rowPayload: VerticalRowPayload,
        private val onRowEmpty: () -> Unit,
    ) {
        /**
         * @brief 로드 상태 쌍을 처리합니다.
         * @param loadStatePair 로드 상태 쌍
         */
        suspend fun handle(loadStatePair: Pair<m0, m0>) {
            val refresh = loadStatePair.first
            val prepend = loadStatePair.second
            val size = differ.d()
            // This is true only when differ.d() is 0 and refresh is m0.b_2. Any other refresh
            // state reports false, even with zero items.
            val isEmptyState = size == 0 && refresh is m0.b_2
            onLoadStateChanged(isEmptyState)
            AppLog.d(
                "module: ${fragment.getModule()} / payload: ${rowPayload.title} / refresh: ${refresh} / prepend: ${prepend} / size: $size ",
            )

            // Both branches act the same way: removeRow outside result mode, onRowEmpty in result
            // mode. The second branch needs m0.c_2, prepend.a and a size of zero together.
            if (refresh is m0.a_2) {
                if (!fragment.isResultMode()) {
                    fragment.removeRow(rowPayload)
                } else {
                    onRowEmpty()
                }
            } else if (refresh is m0.c_2 && prepend.a && size == 0) {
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
        private val source: f_2<q_2>,
    ) : f_2<Pair<m0, m0>> {
        override suspend fun a(collector: g_2<Pair<m0, m0>>) {
            // Each upstream value is forwarded straight away as a pair, one for one, in its
            // original order.
            source.a(MappingCollector(collector))
        }

        /**
         * @brief 로드 상태를 매핑하는 컬렉터 클래스.
         */
        class MappingCollector(
            private val collector: g_2<Pair<m0, m0>>,
        ) : g_2<q_2> {
            override suspend fun b(
                value: q_2,
            ) {
                // The order a then b must match handle, which reads the first as refresh and the
                // second as prepend.
                collector.b(value.a to value.b)
            }
        }
    }
}
