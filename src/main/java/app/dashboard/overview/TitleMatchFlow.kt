/*
 * Turns each dashboard UiState into one boolean that is true only when the loaded category agrees
 * with both the category selection and the stream selection. The outer flow just forwards each
 * state from the StateFlow to the collector, which runs both checks and emits their conjunction.
 * Collection lasts until cancelled, and repeated equal results are not filtered.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

class TitleMatchFlow(
    private val salsa: StateFlow<UiState>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        salsa.collect(
            TitleMatchCollector(collector)
        )
    }

    class TitleMatchCollector(
        private val coll: FlowCollector<Boolean>
    ) : FlowCollector<UiState> {

        // Emits true only when the loaded payload matches both the selected category and the selected stream.
        override suspend fun emit(
            it: UiState
        ) {
            // False unless the loaded category is a payload one and the category selection equals
            // its breadcrumb.
            val categoryMatches = it.loadedCategory.let { payloadLoaded ->
                payloadLoaded is PayloadLoadedCategory && it.categorySelection.let { payloadCategorySelection ->
                    payloadCategorySelection is PayloadCategorySelection &&
                        payloadCategorySelection == payloadLoaded.breadcrumb
                }
            }
            // Compares the loaded breadcrumb's categoryState with the stream selection's
            // breadcrumb; a non-payload loaded category or stream selection gives false.
            val titleMatches = it.loadedCategory.let { payloadLoaded ->
                payloadLoaded is PayloadLoadedCategory && it.streamSelection.let { payloadStreamSelection ->
                    payloadStreamSelection is PayloadStreamSelection &&
                        payloadLoaded.breadcrumb.categoryState == payloadStreamSelection.breadcrumb
                }
            }

            // The infix and evaluates both sides; example: category matches true, title matches
            // false emits false.
            coll.emit(
                categoryMatches and titleMatches
            )
        }
    }
}
