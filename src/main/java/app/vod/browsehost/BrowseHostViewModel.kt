package app.vod.browsehost

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BrowseHostViewModel(
    savedStateHandle: SavedStateHandle
): ViewModel() {
    sealed class BrowseAction {
        data class Focus(val destination: BrowseScreen) : BrowseAction()
        data class Move(val destination: BrowseScreen) : BrowseAction()
    }

    sealed class BrowseScreen {
        object Unknown : BrowseScreen()
        object Header : BrowseScreen()
        object Content : BrowseScreen()

        override fun toString(): String {
            return when (this) {
                is Unknown -> "BrowseScreen.Unknown"
                is Header -> "BrowseScreen.Header"
                is Content -> "BrowseScreen.Content"
            }
        }
    }

    class BrowseHostState(
        val screen: BrowseScreen = BrowseScreen.Unknown
    )

    /**
     * Has no replay, so an action emitted while no collector runs is dropped; the eager stateIn
     * collectors below subscribe at construction, so later actions reach them.
     */
    private val actionFlow = MutableSharedFlow<BrowseAction>()

    /**
     * A missing saved value becomes empty, which selects Header as the starting screen; any
     * non-empty value selects Content.
     */
    private var recentCategory =
        savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY").orEmpty()
    private val initialScreen = if (recentCategory.isEmpty()) {
        BrowseScreen.Header
    } else {
        BrowseScreen.Content
    }

    /**
     * BrowseHostState has no equals, so every Focus action, even one repeating the last
     * destination, yields a new state that the StateFlow emits.
     */
    val focusState = actionFlow.filterIsInstance<BrowseAction.Focus>()
        .map { action -> BrowseHostState(action.destination) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, BrowseHostState(initialScreen))

    /**
     * Move is a data class, so a Move equal to the previous one is dropped; for example, two
     * Move(Header) in a row emit one state.
     */
    val moveState = actionFlow.filterIsInstance<BrowseAction.Move>()
        .distinctUntilChanged()
        .map { action -> BrowseHostState(action.destination) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, BrowseHostState(initialScreen))

    /**
     * Emits inside a launched coroutine so callers need not suspend.
     */
    val actionHandler: (BrowseAction) -> Unit = { action ->
        viewModelScope.launch { actionFlow.emit(action) }
    }

    /** An item of the header was selected or focused: the header is the current screen. */
    fun runPostSettlingCallback() {
        actionHandler(BrowseAction.Move(BrowseScreen.Header))
    }
}
