/*
 * Builds the tabbed search-result screen, with one pager page and one tab for each module in the
 * shared host view model's target list, and opens it at the destination module. uiState is read
 * once in onCreateView and then passed to binders that follow it while the view exists. binding is
 * set in onCreateView and must exist before onBackPressed or onViewReady run. onStop cancels any
 * pending animation runner.
 */
package tv.solvinia.mol3.universalsearch.ui.result

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.leanback.tab.LeanbackTabLayout
import androidx.leanback.tab.LeanbackViewPager
import app.server.detail.AnimatableRunner
import app.mapper.ItemHolder
import app.livesearch.LiveModuleFragment
import app.search.EpgModuleFragment
import presenter.RadioModuleFragment
import record.RecordModuleFragment
import schedule.module.ScheduleModuleFragment
import streamsearch.MovieModuleFragment
import streamsearch.TvModuleFragment
import app.util.launchWithLifecycle
import hilt.base.UsHostFragment
import ui.model.ModuleType
import ui.result.binding.EpgStateBinder
import ui.result.binding.FocusStateBinder
import ui.result.binding.ParentStateBinder
import ui.result.binding.SearchResultFragmentBase
import searchresult.TabLayoutChangeListener
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel

class UsResultFragment : SearchResultFragmentBase() {

    // for parent
    private val hostViewModel: UsHostViewModel by viewModels(
        ownerProducer = {
            var owner = parentFragment
            // falls back to the topmost fragment when no host fragment is found
            while((owner !is UsHostFragment) && owner !== null)
                owner = owner.parentFragment ?: break
            checkNotNull(owner) { "host owner must not be null" }
        }
    )

    private lateinit var binding: ItemHolder
    /**
     * Cleared in onStop, once its queued runs have been taken off its own handler.
     */
    var animationCallback: AnimatableRunner? = null

    /** Keeps [animatable] running on [handler] while the EPG tab loads. */
    class AnimatableRunnerImpl(private val animatable: Animatable, handler: Handler) : AnimatableRunner(handler) {
        override fun getAnimatable(): Animatable = animatable
    }

    override fun onBackPressed(): Boolean {
        (binding.secondary as View).findFocus()?.let {
            (binding.tertiary as View).requestFocus()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_universal_search_result, container, false)

        // Both views are required; a missing pager or tab layout throws with the resource name of
        // the missing ID.
        view.findViewById<LeanbackViewPager>(R.id.pager)?.let { viewPager ->
            view.findViewById<LeanbackTabLayout>(R.id.tab_layout)?.let { tabLayout ->
                binding = ItemHolder(
                    view as ConstraintLayout,
                    12,
                    viewPager,
                    tabLayout
                )

                // The state is read once here, so later changes to targetModules do not rebuild
                // the pager.
                val uiState = hostViewModel.uiState.value
                val moduleTypes = uiState.targetModules
                val viewPagerAdapter = ModulePagerAdapter(moduleTypes, childFragmentManager)
                // The pager takes neither focus nor key events, which leaves navigation to the tab
                // layout.
                viewPager.isFocusable = false
                viewPager.setKeyEventsEnabled(false)
                viewPager.adapter = viewPagerAdapter
                var destinationPosition = -1
                // Finds the first page whose module equals the destination; for example,
                // targetModules [LIVE, EPG, MOVIE] with destination MOVIE gives 2, and a
                // destination that is not in the list leaves -1, so the first page stays shown.
                for (idx in 0..<viewPagerAdapter.count) {
                    if (moduleTypes[idx] == hostViewModel.uiState.value.destination) {
                        destinationPosition = idx
                        break
                    }
                }
                // open the page of the destination module
                if (-1 != destinationPosition) {
                    viewPager.setCurrentItem(destinationPosition, false)
                }
                tabLayout.isFocusable = false
                // setupWithViewPager creates one tab per adapter page, so each tab index matches
                // an index in moduleTypes.
                tabLayout.setupWithViewPager(viewPager)
                for (idx in 0..<tabLayout.tabCount) {
                    val item = moduleTypes[idx]
                    requireNotNull(tabLayout.getTabAt(idx))
                        .setId(item.moduleId)
                        .setCustomView(R.layout.layout_search_result_tab)
                        .setIcon(item.iconRes)
                        .setText(item.titleRes)

                    // The EPG binder is started only when EPG is among the modules.
                    if (item == ModuleType.EPG) {
                        viewLifecycleOwner.launchWithLifecycle {
                            EpgStateBinder(hostViewModel.uiState, this@UsResultFragment, binding).bind()
                        }
                    }
                }

                // Focus can be requested at once only when the tab layout is already laid out with
                // no layout pending; otherwise the listener defers it.
                if (ViewCompat.isLaidOut(tabLayout) && !tabLayout.isLayoutRequested) {
                    tabLayout.requestFocus()
                } else {
                    tabLayout.addOnLayoutChangeListener(TabLayoutChangeListener(tabLayout))
                }

                // Data Launch All Handled in Fragment.
                viewLifecycleOwner.launchWithLifecycle {
                    // Each binder runs in its own coroutine, launched on the view lifecycle owner.
                    ParentStateBinder(hostViewModel.uiState, this@UsResultFragment).bind()
                }
                viewLifecycleOwner.launchWithLifecycle {
                    FocusStateBinder(hostViewModel.uiState, binding).bind()
                }
            } ?: run {
                throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.tab_layout))
                )
            }
        } ?: run {
            throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.pager))
            )
        }

        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Removes pending runs of the callback so it does not fire after the fragment stops.
        animationCallback?.let { it.handler.removeCallbacks(it) }
        animationCallback = null
    }

    override fun onViewReady() {
        // Focus moves only vertically between the two views: tertiary goes down to secondary and
        // secondary goes up to tertiary. Every other direction keeps focus in place, except up
        // from tertiary, which has no target.
        with(binding.tertiary as View) {
            nextFocusUpId = View.NO_ID
            nextFocusDownId = (binding.secondary as View).id
            nextFocusLeftId = this.id
            nextFocusRightId = this.id
        }
        with(binding.secondary as View) {
            nextFocusUpId = (binding.tertiary as View).id
            nextFocusDownId = this.id
            nextFocusLeftId = this.id
            nextFocusRightId = this.id
        }
    }

    /**
     * Pages are built on demand from moduleTypes by position, so page order equals list order.
     */
    private class ModulePagerAdapter(val moduleTypes: List<ModuleType>, fm: FragmentManager)
        : FragmentStatePagerAdapter(fm) {

        override fun getCount()
            = this.moduleTypes.size

        /** The search module page of the module at [position]. */
        override fun getItem(position: Int): Fragment = when (moduleTypes[position]) {
            // The when has no else branch, so every ModuleType value needs a page here.
            ModuleType.LIVE -> LiveModuleFragment()
            ModuleType.EPG -> EpgModuleFragment()
            ModuleType.MOVIE -> MovieModuleFragment()
            ModuleType.TV -> TvModuleFragment()
            ModuleType.RADIO -> RadioModuleFragment()
            ModuleType.RECORD -> RecordModuleFragment()
            ModuleType.SCHEDULE -> ScheduleModuleFragment()
        }
    }

    /**
     * Supplies the given animatable to AnimatableRunner, which is driven on the given handler.
     */
    class AnimatableCallback(private val animatable: Animatable, handler: Handler)
        : AnimatableRunner(handler) {

        override fun getAnimatable()
            = this.animatable
    }
}
