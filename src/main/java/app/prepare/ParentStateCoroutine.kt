/*
 * Navigates from the prepare screen to the result destination whenever the host screen flow emits
 * a SubScreen. Every other screen value is dropped by the filter before collection.
 */
package app.prepare

import androidx.navigation.ActionOnlyNavDirections
import app.mapper.findNavController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import tv.solvinia.mol3.real3.R.id as ResourceIds
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment

private suspend fun bindParentState(
    screenFlow: Flow<UsHostViewModel.Screen>,
    fragment: UsPrepareFragment,
) {
    screenFlow.filterIsInstance<UsHostViewModel.Screen.SubScreen>().collect {
        // This runs once per SubScreen emission, so two SubScreen values in a row navigate twice.
        fragment.findNavController().navigate(ActionOnlyNavDirections(ResourceIds.action_prepare_to_result))
    }
}
