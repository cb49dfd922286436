/*
 * Binds the search overview item to the host screen's view model state, with each part of the UI
 * reading a flow derived from uiState and updating one view. The view model is taken from an
 * ancestor fragment, so the overview shares its host's state rather than owning its own. In
 * onCreateView, a separate collector launched on the view lifecycle owner drives each of these:
 * the root's visibility, the shimmer row's title and favorite icon, and the text block's
 * visibility, focusability and plot. Focus routing does nothing here.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.mapper.ItemHolder
import app.search.detail.expandedFlow
import app.search.detail.favoriteFlow
import app.search.detail.hostStateFlow
import app.search.detail.MappedExpandedFlow
import app.search.detail.OverviewBooleanFlow
import app.search.detail.OverviewDescriptionFlow
import app.search.detail.OverviewFragmentBase
import app.search.detail.titleFlow
import app.util4.launchWithLifecycle
import binding.DetailTextBinding
import flows.distinctValues
import kotlinx.coroutines.flow.combine
import shimmer.ShimmerRowBinding

class StreamSearchOverviewFragment : OverviewFragmentBase() {
    // The view model is owned by the nearest enclosing StreamSearchHostFragment,
    // or by the topmost parent fragment when there is none.
    val viewModel: StreamSearchHostViewModel by viewModels(ownerProducer = {
        var owner = parentFragment
        while (owner !is StreamSearchHostFragment) {
            // When parentFragment is null from the start, break leaves owner null and the next
            // statement throws; otherwise the walk stops at the topmost fragment.
            owner = owner?.parentFragment ?: break
        }
        owner ?: throw IllegalStateException("host owner must not be null")
    })

    override fun getStemGridId(): Int = -1

    override fun setupFocusRouting() {
        // no-op
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ItemHolder.inflateOverview(inflater, container).apply {
            // Inside this block, this is uiState, which the wrapper flows below take as their
            // source.
            viewModel.uiState.apply {
                // Overview expanded
                val mappedExpandedFlow = distinctValues(MappedExpandedFlow(this))
                val expandedFlow = distinctValues(expandedFlow())
                viewLifecycleOwner.launchWithLifecycle {
                    // The root is hidden only when both flows are true, so mapped true and
                    // expanded false keeps it visible.
                    combine(mappedExpandedFlow, expandedFlow) { mapped, expanded ->
                        mapped && expanded
                    }.collect { collapsed ->
                        root.isVisible = !collapsed
                    }
                }

                // Title
                val titleFlow = distinctValues(titleFlow)
                val hostStateFlow = distinctValues(hostStateFlow)
                val favoriteFlow = distinctValues(favoriteFlow)
                (tertiary as ShimmerRowBinding).apply {
                    viewLifecycleOwner.launchWithLifecycle {
                        favoriteFlow.collect { isFavorite ->
                            shimmerIcon.isVisible = isFavorite
                        }
                    }
                    viewLifecycleOwner.launchWithLifecycle {
                        titleFlow.collect {
                            title.text = it?.title
                        }
                    }
                    viewLifecycleOwner.launchWithLifecycle {
                        combine(
                            titleFlow, hostStateFlow
                        ) { titleState, hostState ->
                            titleState?.title to hostState
                        }.collect { (titleText, hostState) ->
                            title.text = titleText
                            // Any non-null host state marks the title selected, and a null one
                            // clears the selection.
                            title.isSelected = hostState != null
                        }
                    }
                }

                // Description
                val descriptionFlow = distinctValues(OverviewDescriptionFlow(this))
                val shouldShowDescriptionFlow = distinctValues(OverviewBooleanFlow(this))
                (secondary as DetailTextBinding).apply {
                    viewLifecycleOwner.launchWithLifecycle {
                        // The whole fragment view is focusable only when the description should
                        // show and its value is non-null, so true with null gives false.
                        combine(
                            descriptionFlow, shouldShowDescriptionFlow
                        ) { text, shouldShowDescription ->
                            shouldShowDescription && text != null
                        }.collect { hasDescription ->
                            this@StreamSearchOverviewFragment.view?.isFocusable = hasDescription
                        }
                    }

                    viewLifecycleOwner.launchWithLifecycle {
                        shouldShowDescriptionFlow.collect {
                            // this@apply points at the DetailTextBinding, so this is its container
                            // view, not the onCreateView parameter.
                            this@apply.container.isVisible = it
                        }
                    }
                    viewLifecycleOwner.launchWithLifecycle {
                        descriptionFlow.collect {
                            // Only a LoadedState yields text, and any other state or a missing
                            // detail sets the text to null.
                            expandableText.text = (it as? StreamSearchHostViewModel.LoadState.LoadedState)?.loadedDetail?.resolvedPlot
                        }
                    }
                }
            }
        }.root
    }

    companion object {
        const val INITIAL_COUNT = 0
    }
}
