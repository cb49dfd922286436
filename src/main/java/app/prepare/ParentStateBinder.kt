/*
 * Keeps the attribution row in step with the host state's word crumbs. Each distinct crumb list
 * shows or hides the row and installs a new WordCrumbAdapter. A click on a crumb sends a Search
 * action carrying a new Word built from the clicked word's query.
 */
package app.prepare

import androidx.core.view.isVisible
import androidx.leanback.widget.HorizontalGridView
import h1.AttributionBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import shimmer.ShimmerRowBinding
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment

internal class ParentStateBinder(
    private val stateFlow: StateFlow<UsHostViewModel.UiState>,
    private val binding: ShimmerRowBinding,
    private val fragment: UsPrepareFragment
) {
    suspend fun bindParentState() {
        // distinctUntilChanged drops state emissions whose crumb list equals the previous one, so
        // changes to other parts of the state do not rebuild the adapter.
        val flow = stateFlow.map { it.wordCrumbs }.distinctUntilChanged()
        // With collectLatest, a newer crumb list cancels any unfinished handling of the older one.
        flow.collectLatest { crumbs ->
            val crumbsBinding = binding.attribution as AttributionBinding
            crumbsBinding.root.isVisible = crumbs.isNotEmpty()
            (crumbsBinding.crumbsGrid as HorizontalGridView).adapter = WordCrumbAdapter(crumbs) { searchable ->
                when (searchable) {
                    is Word -> {
                        fragment.model.dispatcher(
                            UsHostViewModel.Action.Search(
                                Word(
                                    query = searchable.query
                                )
                            )
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
