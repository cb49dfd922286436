/*
 * Shows the subtitle search results for one source in a two-column grid, under a breadcrumb naming
 * the section, language, title and any known season and episode. onCreateView inflates the layout,
 * builds the breadcrumb from the view model's resultSource and sourceInfo, then collects uiState
 * through launchWithLifecycle on the view lifecycle owner. A Failure, or a Succeed with no
 * results, shows a long toast and pops the back stack. A non-empty list is put into an adapter and
 * bound to the first grid, with item clicks going to a DispatchCallback on this fragment.
 */
package tv.solvinia.mol3.vod.ui.dravabex.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.navigation.fragment.findNavController
import binding.DualGridBinding
import dagger.hilt.android.AndroidEntryPoint
import app.notification.ui.DispatchCallback
import app.subtitle.SubtitleGridPresenter
import kotlinx.coroutines.flow.collect
import subtitle.SearchResultFragmentBase
import subtitle.SubtitlePresenter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import tv.solvinia.mol3.vod.ui.dravabex.result.SearchResultViewModel.UiState
import tv.solvinia.settings.R as TR
import app.util4.launchWithLifecycle

@AndroidEntryPoint
class SearchResultFragment :
    SearchResultFragmentBase() {

    /**
     * The viewModels delegate scopes the view model to this fragment and creates it on first
     * access, which here is while the breadcrumb is built.
     */
    val viewModel: SearchResultViewModel by viewModels()

    override fun getFocusViewId(): Int = R.id.online_subtitle_result_grid_view

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the container adds the returned view itself.
        val rootView = inflater.inflate(
            R.layout.layout_online_subtitle_result,
            container,
            false
        ) ?: throw NullPointerException("rootView")
        // The layout's root must be a FlexibleVerticalGridView, or this cast throws
        // ClassCastException.
        val verticalGridView = rootView as FlexibleVerticalGridView
        // The same grid view fills both grid slots of the binding.
        val binding = DualGridBinding(verticalGridView, verticalGridView, 2)

        // Title path: section > language > content, plus season/episode when known
        val searchQuery = StringBuilder()
            .append(getString(R.string.online_subtitle))
            .append(" > ")
            .append(viewModel.resultSource.attribute.isoLanguageName)
            .append(" > ")
            .append(viewModel.sourceInfo.title)
            .apply {
                // A null or negative number adds nothing, so a season of -1 is left out, while a
                // season of 3 appends the short season label followed by ":3".
                viewModel.resultSource.seasonNumber?.toInt()
                    ?.takeIf { it >= 0 }
                    ?.let { append(" ${getString(TR.string.short_season)}:$it") }
                viewModel.resultSource.episodeNumber?.toInt()
                    ?.takeIf { it >= 0 }
                    ?.let { append(" ${getString(TR.string.short_episode)}:$it") }
            }
            .toString()

        // The breadcrumb is shown before any result arrives.
        openBreadcrumb(searchQuery)

        viewLifecycleOwner.launchWithLifecycle {
            viewModel.uiState.collect {
                when (it) {
                    is UiState.Idle -> {}

                    is UiState.Failure -> {
                        showSearchFailedMsg()
                        // After the toast, the fragment leaves itself by popping the back stack.
                        findNavController().popBackStack()
                    }

                    is UiState.Succeed -> {
                        // An empty success is handled exactly like a failure.
                        if (it.results.isEmpty()) {
                            showSearchFailedMsg()
                            findNavController().popBackStack()
                        } else {
                            // Each Succeed builds a fresh adapter and grid presenter rather than
                            // updating earlier ones.
                            val adapter = ArrayObjectAdapter(SinglePresenterSelector(SubtitlePresenter()))
                            adapter.setItems(it.results, null)
                            val gridPresenter = SubtitleGridPresenter(binding.firstGrid, 2)
                            gridPresenter.onItemViewClickedListener =
                                DispatchCallback(this@SearchResultFragment, 8)
                            gridPresenter.bindGridItem(adapter)
                        }
                    }
                }
            }
        }
        // The cast grid view is the inflated root, so returning it returns the whole layout.
        return verticalGridView
    }

    /**
     * requireContext throws if the fragment is no longer attached when the collector calls this.
     */
    private fun showSearchFailedMsg() {
        Toast.makeText(
            requireContext(),
            getString(R.string.search_failed),
            Toast.LENGTH_LONG
        ).show()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
