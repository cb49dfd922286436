/*
 * Turns UI actions into one observable state for a search result module. Every action goes through
 * uiActionHandler into a shared flow. Two filtering flows split that flow into scroll actions and
 * bound queries, and combine merges the latest of each into a LoadedState. The result is shared
 * with stateIn, so it reads Initialize until a subscriber arrives and collection begins.
 */
package search.result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word

abstract class SearchModuleViewModel : ViewModel() {

    sealed class UiAction {
        data class Scroll(val scrollState: ScrollState) : UiAction()
        data class BindQuery(
            val searchable: Searchable,
            val results: List<UsModuleListRow> = emptyList(),
            val isLoading: Boolean = false,
        ) : UiAction()
    }

    sealed class ScrollState {
        object Settled : ScrollState()
        object Scrolling : ScrollState()
        object Idle : ScrollState()
    }

    sealed class LoadedState(
        open val searchable: Searchable = Word(""),
        open val results: List<UsModuleListRow> = emptyList(),
    ) {

        /**
         * Only used as the stateIn starting value, with the default searchable and no results.
         */
        object Initialize : LoadedState()

        data class Loading(
            override val searchable: Searchable,
        ) : LoadedState(searchable = searchable)

        data class Loaded(
            override val searchable: Searchable,
            override val results: List<UsModuleListRow>,
            val isLoading: Boolean,
        ) : LoadedState(searchable = searchable, results = results) {
            /**
             * Routes to LoadedState.toString, so a Loaded prints in the short "Loaded(searchable /
             * count)" form instead of the data class's generated one.
             */
            override fun toString(): String {
                return super.toString()
            }
        }

        override fun toString(): String {
            return when (this) {
                is Initialize -> "Initialize"
                is Loaded -> "Loaded($searchable / ${results.size})"
                is Loading -> "Loading($searchable)"
            }
        }

    }

    /**
     * Has no replay or buffer: an action emitted while nothing collects, such as before state's
     * first subscriber, is dropped. While collectors exist, emit suspends until each has taken the
     * action.
     */
    private val uiActions = MutableSharedFlow<UiAction>()

    val state: StateFlow<SearchModuleViewModel.LoadedState>
    val uiActionHandler: (UiAction) -> Unit

    init {

        // Passes only Scroll actions, and distinctUntilChanged drops a Scroll equal to the
        // previous one, so two Settled actions in a row yield one.
        val loadedFilter = LoadedFilterFlow(uiActions).distinctUntilChanged()

        // Scroll action flow 에 최초 상태를 제공하기 위한 것이고
        // bindQuery 전에 scroll state 는 idle 상태로 처리된다.
        val scrollActionFlow =
            loadedFilter.onStart { emit(UiAction.Scroll(ScrollState.Idle)) }

        // Passes only BindQuery actions; combine emits nothing until the first one arrives, so
        // state stays Initialize until a query is bound.
        val scrollFilter = ScrollFilterFlow(uiActions)

        // While a query is loading the state is Loading and its results are dropped. Otherwise
        // Loaded's isLoading is true unless the latest scroll is Idle, e.g. BindQuery(q, rows)
        // then Scroll(Settled) gives Loaded(q, rows, true).
        state = combine(scrollActionFlow, scrollFilter, { scrollAction, bindQuery ->
            if (bindQuery.isLoading) {
                LoadedState.Loading(bindQuery.searchable)
            } else {
                LoadedState.Loaded(
                    bindQuery.searchable, bindQuery.results, scrollAction.scrollState !is ScrollState.Idle
                )
            }
        }).stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = LoadedState.Initialize,
        )


        // Emits from a viewModelScope coroutine, so non-suspending UI code can call the handler
        // without waiting for collectors.
        uiActionHandler = { uiAction ->
            viewModelScope.launch {
                uiActions.emit(uiAction)
            }
        }
    }

    /**
     * Forwards each BindQuery from the upstream actions and drops every other action; each collect
     * call starts its own collection of the upstream.
     */
    private class ScrollFilterFlow(private val uiActions: Flow<UiAction>) : Flow<UiAction.BindQuery> {
        override suspend fun collect(collector: FlowCollector<UiAction.BindQuery>) {
            uiActions.collect(ScrollFilterCollector(collector))
        }

        private class ScrollFilterCollector(
            private val collector: FlowCollector<UiAction.BindQuery>,
        ) : FlowCollector<UiAction> {
            override suspend fun emit(value: UiAction) {
                when (value) {
                    is UiAction.BindQuery -> {
                        collector.emit(value)
                    }
                    else -> {
                    }
                }
            }

        }

    }

    /**
     * Mirror of ScrollFilterFlow that forwards only Scroll actions.
     */
    private class LoadedFilterFlow(private val uiActions: Flow<UiAction>) : Flow<UiAction.Scroll> {
        override suspend fun collect(collector: FlowCollector<UiAction.Scroll>) {
            uiActions.collect(LoadedFilterCollector(collector))
        }

        private class LoadedFilterCollector(
            private val collector: FlowCollector<UiAction.Scroll>,
        ) : FlowCollector<UiAction> {
            override suspend fun emit(value: UiAction) {
                when (value) {
                    is UiAction.Scroll -> {
                        collector.emit(value)
                    }
                    else -> {
                        // ignore
                    }
                }
            }

        }

    }

}
