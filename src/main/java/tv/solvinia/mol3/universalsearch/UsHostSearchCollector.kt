/*
 * Emits one fixed action into the given shared flow each time collectState runs, suspending if the
 * flow cannot take it yet.
 */
package tv.solvinia.mol3.universalsearch

import kotlinx.coroutines.flow.MutableSharedFlow

class UsHostSearchCollector(
    private val stateFlow: MutableSharedFlow<UsHostViewModel.Action>,
    private val state: UsHostViewModel.Action
) {

    suspend fun collectState() {
        stateFlow.emit(state)
    }

}
