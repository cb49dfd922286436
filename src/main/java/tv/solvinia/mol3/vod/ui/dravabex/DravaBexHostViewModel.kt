/*
 * Turns Status actions into one UI state and ties DravaBex's setup and release to the view model's
 * lifetime. Callers send actions through requests, which feeds a shared flow split into a phase
 * stream and a breadcrumb title stream. These are combined into UiState, where alive becomes false
 * once the phase is Finished. For example, Breadcrumb("Movies") followed by Running(Finished)
 * gives UiState(alive = false, title = "Movies").
 */
package tv.solvinia.mol3.vod.ui.dravabex

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.onlinesubtitles.DravaBex

class DravaBexHostViewModel(
    savedStateHandle: SavedStateHandle,
    private val dravaBex: DravaBex
) : ViewModel() {

    data class UiState(
        val alive: Boolean = true,
        val title: String = ""
    )

    sealed class Status {
        data class Running(val runningState: Phase) : Status()
        data class Breadcrumb(val title: String) : Status()
    }

    sealed class Phase {
        object Idle : Phase()
        object Finished : Phase()
    }

    val state: StateFlow<UiState>
    val requests: (Status) -> Unit

    init {
        dravaBex.initialize()

        // There is no replay, so an action is delivered only to collectors present when it is
        // emitted.
        val actions = MutableSharedFlow<Status>()

        // The Idle and "" start values let combine emit before any action arrives, and
        // distinctUntilChanged drops repeated phases or titles.
        state = actions
            .mapNotNull { (it as? Status.Running)?.runningState }
            .distinctUntilChanged()
            .onStart { emit(Phase.Idle) }
            .combine(
                actions
                    .mapNotNull { (it as? Status.Breadcrumb)?.title }
                    .distinctUntilChanged()
                    .onStart { emit("") }
                    .shareIn(
                        scope = viewModelScope,
                        started = SharingStarted.WhileSubscribed(5000),
                        replay = 1
                    )
            ) { phase, title -> phase to title }
            .map { (phase, title) -> UiState(alive = phase != Phase.Finished, title = title) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, UiState())

        // Each request launches its own coroutine, because emit is a suspending call.
        requests = { action -> viewModelScope.launch { actions.emit(action) } }
    }

    override fun onCleared() {
        // viewModelScope is already cancelled by the time onCleared runs
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
            // Main.immediate runs release straight away when onCleared is called on the main
            // thread.
            dravaBex.release()
        }
    }
}
