/*
 * Shows the dashboard overview panel by inflating the overview layout and binding its three parts
 * to state from two view models owned by ancestor fragments. The host view model comes from the
 * nearest DashboardHostFragment ancestor and the content view model from the nearest
 * DashboardContentHostFragment ancestor, so this fragment shares their instances instead of
 * creating its own. onCreateView derives wrapped flows from those ui states and starts one job per
 * binding on the view lifecycle owner. The jobs cover the expanded state of the whole view, the
 * title and logo of the tertiary shimmer row, and the description text and frame of the secondary
 * detail row.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

import contenthost.DashboardContentHostFragment
import app.dashboard.overview.BindHostStateAction
import app.dashboard.overview.BindLogoCollector
import app.dashboard.overview.BindTitleAction
import app.dashboard.overview.BindTitleCollector
import app.dashboard.overview.BooleanFlow
import app.dashboard.overview.ContentExpandedStateFlow
import app.dashboard.overview.ContentStateFlow
import app.dashboard.overview.ContentTitleFlow
import app.dashboard.overview.DashboardFragmentBase
import app.dashboard.overview.DescriptionBindJob
import app.dashboard.overview.DescriptionFrameJob
import app.dashboard.overview.DescriptionTextJob
import app.dashboard.overview.ExpandedStateFlow
import app.dashboard.overview.TitleMatchFlow
import app.dashboard.overview.TitleStateFlow
import app.mapper.ItemHolder
import app.util.launchWithLifecycle

import binding.DetailTextBinding

import shimmer.ShimmerRowBinding

import flowext.wrap

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

class DashboardOverviewFragment : DashboardFragmentBase() {
    // Nearest DashboardHostFragment among the parent fragments, or the topmost parent if none matches
    private val hostOwner by lazy {
        var owner: Fragment? = parentFragment
        while (owner != null && owner !is DashboardHostFragment) {
            val ancestor = owner?.parentFragment ?: break
            if (ancestor is DashboardHostFragment) return@lazy ancestor
            owner = ancestor
        }
        // Reached only when parentFragment is null, so this lazy value must first be read while
        // the fragment has a parent fragment.
        owner ?: error("host owner must not be null")
    }

    // Nearest DashboardContentHostFragment among the parent fragments, or the topmost parent if none matches
    private val contentOwner by lazy {
        var owner: Fragment? = parentFragment
        while (owner != null && owner !is DashboardContentHostFragment) {
            val ancestor = owner?.parentFragment ?: break
            if (ancestor is DashboardContentHostFragment) return@lazy ancestor
            owner = ancestor
        }
        // Same walk as hostOwner, and the same message, but here it means the fragment has no
        // parent fragment at all.
        owner ?: error("host owner must not be null")
    }

    /**
     * Scoped to the host ancestor's ViewModelStore, so fragments that resolve the same ancestor
     * get the same instance. Extras and factory come from that ancestor when it provides defaults,
     * otherwise empty extras and this fragment's own factory.
     */
    private val hostViewModel by createViewModelLazy(
        viewModelClass = DashboardHostViewModel::class,
        storeProducer = { hostOwner.viewModelStore },
        extrasProducer = {
            (hostOwner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (hostOwner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    /**
     * Resolved like hostViewModel but against contentOwner's store, and unlike it this property is
     * public.
     */
    val contentViewModel: DashboardContentHostViewModel by createViewModelLazy(
        viewModelClass = DashboardContentHostViewModel::class,
        storeProducer = { contentOwner.viewModelStore },
        extrasProducer = {
            (contentOwner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (contentOwner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    override fun resetView() {}

    override val DEFAULT_GRID_ID: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewHolder = ItemHolder.inflateOverview(inflater, container)
        // The first access to each view model runs its ancestor lookup, which throws if the
        // fragment has no parent fragment.
        val hostUiState = hostViewModel.uiState
        val contentUiState = contentViewModel.uiState
        // The host and content expanded flows are both handed to one job bound to the whole view
        // holder.
        val hostExpandedFlow =
            ExpandedStateFlow(hostUiState).wrap()
        val contentExpandedFlow =
            ContentExpandedStateFlow(contentUiState).wrap()

        viewLifecycleOwner.launchWithLifecycle(
            block = { BindHostStateAction(hostExpandedFlow, contentExpandedFlow, viewHolder)() }
        )

        // This cast throws if the overview layout's tertiary binding is not a shimmer row.
        val textViewHolder = viewHolder.tertiary as ShimmerRowBinding
        val hostUiStateForTitle = hostViewModel.uiState
        // The title, content title and title-match flows all come from the same host ui state, and
        // titleFlow is shared by the title and logo jobs below.
        val titleFlow = TitleStateFlow(hostUiStateForTitle).wrap()
        val contentFlow = ContentTitleFlow(hostUiStateForTitle).wrap()
        val focusFlow = TitleMatchFlow(hostUiStateForTitle).wrap()

        // The shimmer placeholder starts visible and the payload frame hidden, before any title
        // job has run.
        textViewHolder.shimmerTitleFrame.visibility = View.VISIBLE
        textViewHolder.payloadTitleFrame.visibility = View.GONE

        viewLifecycleOwner.launchWithLifecycle(block = { BindTitleAction(focusFlow, textViewHolder)() })
        viewLifecycleOwner.launchWithLifecycle(block = { BindTitleCollector(titleFlow, textViewHolder).collectTitle() })
        viewLifecycleOwner.launchWithLifecycle(
            block = { BindLogoCollector(titleFlow, contentFlow, textViewHolder).collectLogo() }
        )

        // This cast throws unless the secondary binding is a DetailTextBinding.
        val detailViewHolder = viewHolder.secondary as DetailTextBinding
        val hostUiStateForDetail = hostUiStateForTitle
        val bodyFlow = ContentStateFlow(hostUiStateForDetail).wrap()
        // bodyFlow feeds both the bind and text jobs, and secondaryVisibilityFlow feeds both the
        // bind and frame jobs, so each of these wrapped flows is collected twice.
        val secondaryVisibilityFlow = BooleanFlow(hostUiStateForDetail).wrap()

        viewLifecycleOwner.launchWithLifecycle(
            block = { DescriptionBindJob(bodyFlow, secondaryVisibilityFlow, this@DashboardOverviewFragment).bind() }
        )
        viewLifecycleOwner.launchWithLifecycle(
            block = { DescriptionFrameJob(secondaryVisibilityFlow, detailViewHolder).bind() }
        )
        viewLifecycleOwner.launchWithLifecycle(
            block = { DescriptionTextJob(bodyFlow, detailViewHolder, this@DashboardOverviewFragment).bind() }
        )
        return viewHolder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
