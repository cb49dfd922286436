package app.hilt

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

/** Emits each UI action into the action flow from a coroutine in the view model's scope. */
class UiActionHandler(
    private val viewModel: DravaBexHostViewModel,
    private val actionFlow: MutableSharedFlow<DravaBexHostViewModel.Status>
) : (DravaBexHostViewModel.Status) -> Unit {

    /**
     * Returns at once, and the emit runs later in its own coroutine. If emits suspend, separate
     * calls may reach the flow out of call order.
     */
    override operator fun invoke(uiAction: DravaBexHostViewModel.Status) {
        // Once the view model's scope is cancelled, launching does nothing and the action is
        // dropped.
        viewModel.viewModelScope.launch {
            actionFlow.emit(uiAction)
        }
    }
}
