/*
 * Collects each emitted word list into the adapter together with the fragment's current state,
 * then lets the grid take focus only when the adapter ended up non-empty.
 */
package app.prepare

import androidx.leanback.widget.ArrayObjectAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment

private suspend fun bindList(
    flowOfList: Flow<List<Word>>,
    adapter: ArrayObjectAdapter,
    fragment: UsPrepareFragment,
    gridPresenter: PrepareGridPresenter,
) {
    flowOfList.collect { list ->
        val state = fragment.state.value
        adapter.setItems(list, state)
        // The grid only takes focus while it has items.
        gridPresenter.gridView.isFocusable = adapter.size() > 0
    }
}
