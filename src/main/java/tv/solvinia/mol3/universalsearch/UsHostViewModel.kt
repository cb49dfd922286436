/*
 * Builds the UI state of a universal search host from launch arguments and a stream of user and
 * EPG actions. The init block reads the saved-state extras once to fix the destination, target
 * modules, query permission, initial screen and word crumbs. Three flows filtered from one shared
 * action flow supply the current screen, the search and the EPG loading flag. `combine` merges
 * them into `uiState`, which is collected eagerly in `viewModelScope`. The EPG listener is
 * registered at construction and removed in `onCleared`.
 */
package tv.solvinia.mol3.universalsearch

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import epg.EpgMgr
import epg2.EpgCache
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.AppLog
import ui.model.ModuleType
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word
import app.search.words.WordRepository

class UsHostViewModel(
    wordRepository: WordRepository,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * `index` is the integer stored under the initial-screen extra, where 0 is MainScreen and 1 is
     * SubScreen.
     */
    sealed class Screen(val index: Int) {
        object MainScreen : Screen(0)
        object SubScreen : Screen(1)
    }

    /**
     * Defaults fill only the fields left unset, so the `stateIn` initial value keeps
     * `currentScreen`, `search` and `epgLoading` at these defaults until `combine` first emits.
     */
    data class UiState(
        val destination: ModuleType = ModuleType.LIVE,
        val targetModules: List<ModuleType> = ModuleType.values().toList(),
        val isQueryAllowed: Boolean = true,
        val initialScreen: Screen = Screen.MainScreen,
        val currentScreen: Screen = Screen.MainScreen,
        val search: Searchable = Word("", Long.MIN_VALUE),
        val wordCrumbs: List<Searchable> = emptyList(),
        val epgLoading: Boolean = false,
    )

    sealed class Action {
        data class Search(val search: Searchable) : Action()
        data class Move(val screen: Screen) : Action()
        data class EpgLoad(val loadState: LoadState) : Action()
    }

    val uiState: StateFlow<UiState>
    val dispatcher: (Action) -> Unit

    sealed class LoadState {
        object Idle: LoadState()
        object Loading: LoadState()
    }

    /**
     * EPG sync start and end are turned into `EpgLoad` actions, so loading state reaches the UI
     * through the same action path as user input.
     */
    internal val listener = object : EpgMgr.EpgListener {
        override fun onStarted(syncId: Int) = dispatch(Action.EpgLoad(LoadState.Loading))
        override fun onEnded() = dispatch(Action.EpgLoad(LoadState.Idle))
    }

    private fun dispatch(action: Action) = dispatcher(action)

    init {
        val actions = MutableSharedFlow<Action>()
        val screenIndex = savedStateHandle.get<Int>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SCREEN")
            ?: Screen.MainScreen.index
        // Any index other than 0 or 1 throws, which makes construction of the ViewModel fail.
        val initialScreen = when (screenIndex) {
            0 -> Screen.MainScreen
            1 -> Screen.SubScreen
            else -> throw IllegalArgumentException("this screen state must not be supported: $screenIndex")
        }

        // A missing module id falls back to id 0 before the lookup.
        val destination = ModuleType.ModuleTypeLookup.fromId(
            savedStateHandle.get<Int>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_MODULE_ID") ?: 0
        )
        // A missing array means every `ModuleType` is targeted, in declaration order.
        val containsModules = (savedStateHandle.get<IntArray>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_CONTAINS_MODULE_ID")
            ?: ModuleType.values().map { it.moduleId }.toIntArray())
            .map { ModuleType.ModuleTypeLookup.fromId(it) }
            .toList()
        val isQueryAllowed = savedStateHandle.get<Boolean>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_QUERY_ALLOWED") ?: true
        val initialSearch = savedStateHandle.get<Searchable>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SEARCH")
            ?: Word("", Long.MIN_VALUE)
        // Elements that are not `Searchable` are dropped, and a missing extra gives an empty list.
        val wordCrumbs = (savedStateHandle.get<Array<Parcelable>>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_WORD_CRUMBS")
            ?: emptyArray())
            .filterIsInstance<Searchable>()

        // Each state flow is seeded with its initial value before any dispatched action arrives.
        val screenState = actions
            .filterIsInstance<Action.Move>()
            .onStart { emit(Action.Move(initialScreen)) }
            .map { action ->
                AppLog.instance.log("onUniversalSearchScreenStateChanged: ${action.screen}")
                action.screen
            }

        val searchState = actions
            .filterIsInstance<Action.Search>()
            .onStart { emit(Action.Search(initialSearch)) }
            .map { action ->
                AppLog.instance.log("onUniversalSearchWordStateChanged: ${action.search}")
                val search = action.search
                // Only a persistent `Word` is inserted. This check runs for each `Search` action,
                // including the initial search emitted by `onStart`.
                if (search is Word && search.isPersistent) {
                    wordRepository.dao.insert(search)
                }
                search
            }

        val epgState = actions
            .filterIsInstance<Action.EpgLoad>()
            .onStart {
                // The starting flag comes from `EpgMgr.isEpgUpdating()` at collection time, so a
                // sync already running before construction still shows as loading.
                emit(
                    Action.EpgLoad(
                        if (EpgMgr.isEpgUpdating()) LoadState.Loading else LoadState.Idle
                    )
                )
            }
            .map { it.loadState is LoadState.Loading }


        // `combine` waits until each of the three flows has emitted once, and the `onStart` seeds
        // make that happen. For example, dispatching `Move(SubScreen)` yields a new `UiState` with
        // `currentScreen` set to SubScreen and the latest search and loading flag.
        uiState = combine(
            screenState,
            searchState,
            epgState,
        ) { currentScreen, search, epgLoading ->
            UiState(
                destination = destination,
                targetModules = containsModules,
                isQueryAllowed = isQueryAllowed,
                initialScreen = initialScreen,
                currentScreen = currentScreen,
                search = search,
                wordCrumbs = wordCrumbs,
                epgLoading = epgLoading,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = UiState(
                destination = destination,
                targetModules = containsModules,
                isQueryAllowed = isQueryAllowed,
                initialScreen = initialScreen,
                wordCrumbs = wordCrumbs,
            )
        )

        // Each action is emitted in its own coroutine, because `emit` can suspend and callers such
        // as listener callbacks should not wait on it.
        dispatcher = { action -> viewModelScope.launch { actions.emit(action) } }

        // The listener is registered only after `dispatcher` is assigned, because its callbacks
        // call `dispatch`, which reads `dispatcher`.
        EpgCache.repository.addListener(listener)
    }

    override fun onCleared() {
        // The listener is removed so that the repository stops calling into this cleared
        // ViewModel.
        EpgCache.repository.removeListener(listener)
    }
}
