/*
 * Movie variant of the stream search module: it reports Module.MOVIE and hands the base class a
 * MovieModuleViewModel scoped to an enclosing result fragment, from which the base class reads its
 * state.
 */
package streamsearch

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import search.result.SearchModuleViewModel
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel
import ui.model.Module

internal class MovieModuleFragment : StreamModuleFragment() {

    /**
     * Scoping to an ancestor lets fragments using the same owner share one view model instance;
     * with no parent at all the loop breaks on null and the throw fires.
     */
    private val viewModel: MovieModuleViewModel by viewModels(
        ownerProducer = {
            // Nearest UsResultFragment ancestor, or the topmost parent when there is none.
            var host: Fragment? = parentFragment
            while (host !is UsResultFragment) {
                host = host?.parentFragment ?: break
            }
            host
                ?: throw IllegalStateException("host owner must not be null")
        }
    )

    override fun getStateHolder(): SearchModuleViewModel = viewModel

    override fun getModule(): Module = Module.MOVIE
}
