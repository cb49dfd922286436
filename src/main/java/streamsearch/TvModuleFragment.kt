/*
 * A TV search-result fragment that reuses StreamModuleFragment and supplies a lazily created
 * TvModuleViewModel, shared by fragments that resolve the same owner.
 */
package streamsearch

import androidx.fragment.app.viewModels
import search.result.SearchModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel
import ui.model.ModuleType

class TvModuleFragment : StreamModuleFragment() {

    override fun getModule(): ModuleType = ModuleType.TV

    // Owned by the enclosing UsResultFragment, or by the top-most parent fragment if there is none
    @get:JvmName("stateHolderViewModel")
    private val stateHolder: SearchModuleViewModel by viewModels<TvModuleViewModel>(ownerProducer = {
        var parent = parentFragment
        while (parent !is UsResultFragment && parent != null) {
            // For example, with this fragment under A and A under a UsResultFragment, A's next is
            // the UsResultFragment, which becomes the owner; if A had no parent, A itself would be
            // the owner.
            val next = parent.parentFragment
            if (next == null) {
                return@viewModels parent
            }
            if (next is UsResultFragment) {
                return@viewModels next
            }
            parent = next
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    override fun getStateHolder(): SearchModuleViewModel = stateHolder
}
