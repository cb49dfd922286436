/*
 * Shows the broadcasters of the current sport's match in a grid, and lets a long press on one
 * search for channels that carry it. updateResults is the only place that switches between the
 * loading, empty and list states. Given null, it registers matchesListener and asks the view model
 * to load match detail, and the listener later calls updateResults again with the result. A long
 * press first checks cachedChannels; on a miss it pushes loadingFragment and runs
 * ChannelSearchTask on the IO dispatcher, keeping the job in matchesJob. handleBackPress cancels
 * that job and pops whatever this fragment pushed.
 */
package app.sports.matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.prefs2.PrefBackup.Settings2.ParentLockSettings
import app.sports2.BaseGridFragment
import app.sports2.BaseItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.model.Word
import ui.model.ModuleType

class BroadCasterSearchFragment : BaseGridFragment() {

    /**
     * A single instance is reused for every search, so handleBackPress can find it in the fragment
     * list by identity.
     */
    val loadingFragment = LoadingFragment()
    private lateinit var emptyView: View
    private lateinit var emptyButton: View
    private lateinit var advancedBtn: View
    private lateinit var subViewTitle: TextView
    private lateinit var subViewDesc: TextView

    /**
     * Looked up by broadcaster title on each long press; a hit skips the search, and a hit with no
     * channels only shows a toast.
     */
    val cachedChannels = ArrayList<CacheChannelData>()
    /**
     * Lazy so that the same instance is added in updateResults and removed in onDestroyView.
     */
    private val matchesListener by lazy { MatchesListener(this) }
    var selectedIndex = 0

    /**
     * Holds the running channel search so a back press can cancel it.
     */
    private var matchesJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_broad_caster_search, container, false)

        // These views must be bound before the updateResults call below, because it toggles the
        // visibility of each of them.
        rootGridView = root.findViewById(R.id.sub_grid_view)
        loadingView = root.findViewById(R.id.broad_casters_loading)

        advancedBtn = root.findViewById(R.id.advanced_search_btn)
        advancedBtn.setOnClickListener { openAdvancedSearch() }

        emptyView = root.findViewById(R.id.broad_casters_empty_container)
        emptyButton = root.findViewById(R.id.broad_casters_empty_btn)
        emptyButton.setOnClickListener { openAdvancedSearch() }

        subViewTitle = root.findViewById(R.id.sub_view_title)
        subViewDesc = root.findViewById(R.id.sub_view_desc)

        // A null broadcaster list from the provider selects the loading branch, which requests
        // match detail.
        updateResults(viewModel.getSportsProvider(viewModel.currentSports.sportsType).getBroadcasters())

        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // pushFragment hides rather than removes this fragment, so the grid needs focus again
            // when a pushed fragment is popped.
            rootGridView.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // updateResults in onCreateView adds it again while the broadcasters are still loading.
        viewModel.removeMatchesListener(matchesListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The visibility was set by updateResults in onCreateView; the grid focus is posted so
        // that it runs after the grid has been laid out.
        if (emptyView.isVisible) {
            emptyView.requestFocus()
        } else {
            rootGridView.post {
                rootGridView.requestFocus()
            }
        }
    }

    /**
     * Pressing down on the last item moves focus to the advanced search button; any other move is
     * left to the base class.
     */
    override fun resolveFocusSearch(focused: View?, focusableChildAdapter: View, direction: Int): View? {
        val index = rootGridView.selectedPosition
        // The adapter is only set in the non-empty branch of updateResults, so this cast relies on
        // the list having been shown.
        val lastIndex = (rootGridView.adapter as BaseItemAdapter).items.lastIndex
        return if (index == lastIndex && direction == View.FOCUS_DOWN) {
            advancedBtn
        } else {
            super.resolveFocusSearch(focused, focusableChildAdapter, direction)
        }
    }

    /**
     * Returns true when the fragment on top before popping is not this one, meaning a pushed
     * fragment was closed; it returns false when this fragment was itself on top.
     */
    fun handleBackPress(): Boolean {
        // The search is cancelled first so that it stops once its loading screen is gone.
        matchesJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        parentFragmentManager.fragments.last().run {
            // With the loading screen present, popping by its tag inclusively removes it. For
            // example, the stack [loading] pops to this fragment, and the method returns true.
            if (parentFragmentManager.fragments.contains(loadingFragment)) {
                parentFragmentManager.popBackStack("BroadCasterLoadingFragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                parentFragmentManager.popBackStack()
            }
            // The receiver is the top fragment captured before the pop, so the result does not
            // depend on when the pop is applied.
            return this != this@BroadCasterSearchFragment
        }
    }

    fun openAdvancedSearch() {
        // Opens universal search on the EPG module, with LIVE and EPG available, seeded with the
        // provider's list, each entry wrapped in a Word.
        UsActivity.startWithDefaults(
            requireContext(),
            ModuleType.EPG,
            arrayListOf(ModuleType.LIVE, ModuleType.EPG),
            wordCrumbs = viewModel.getSportsProvider(viewModel.currentSports.sportsType).getList().mapTo(ArrayList()) { Word(it) }
        )
    }

    // Hides the current fragment and adds the given one on the back stack
    fun pushFragment(fragment: Fragment, current: Fragment, tag: String) {
        parentFragmentManager.beginTransaction().apply {
            // The tag names the back stack entry, which is what handleBackPress pops by name.
            addToBackStack(tag)
            // The animations must be set before hide and add so that they apply to those
            // operations.
            setCustomAnimations(
                R.anim.fade_in_with_slide_right,
                R.anim.fade_out_with_slide_left,
                R.anim.fade_in_with_slide_left,
                R.anim.fade_out_with_slide_right
            )
            hide(current)
            add(R.id.event_sub_view, fragment, tag)
            commit()
        }
    }

    /**
     * Null means still loading, empty shows the empty view, and anything else fills the grid.
     */
    fun updateResults(broadcasters: ArrayList<SportsViewModel.BroadCaster>?) {
        if (broadcasters == null) {
            loadingView.isVisible = true
            subViewTitle.isVisible = false
            subViewDesc.isVisible = false
            rootGridView.isVisible = false
            advancedBtn.isVisible = false

            // The listener is registered before the request, so the result can reach it;
            // onDestroyView removes it.
            viewModel.addMatchesListener(matchesListener)
            viewModel.teamSportsProvider.matchesMgr.run {
                viewModel.loadMatchDetail(matchData.matchId, matchData.competitionId, true)
            }
        } else {
            // loadingView is not hidden here; MatchesListener hides it after this call returns.
            if (broadcasters.isEmpty()) {
                emptyView.isVisible = true
                subViewTitle.isVisible = false
                subViewDesc.isVisible = false
                advancedBtn.isVisible = false
                rootGridView.isVisible = false
            } else {
                subViewTitle.isVisible = true
                subViewDesc.isVisible = true
                rootGridView.isVisible = true
                advancedBtn.isVisible = true

                (rootGridView as CustomVerticalGridView).apply {
                    // The grid itself does not take focus, so focus lands on its items.
                    isFocusable = false

                    val itemAdapter = TypedGridAdapter(
                        1,
                        broadcasters
                    )

                    itemAdapter.listener = object : BaseItemAdapter.Listener2 {
                        override fun onItemSelected() {
                        }

                        override fun onItemLongPressed(itemViewHolder: BaseItemAdapter.ItemViewHolder) {
                            val broadcaster = itemViewHolder.item as SportsViewModel.BroadCaster

                            // The run block on a hit yields Unit, never null, so the fallback
                            // after ?: runs only when no cache entry matches.
                            cachedChannels.find { it.word == broadcaster.title }?.run {
                                if (channels.isEmpty()) {
                                    Toast.makeText(
                                        context,
                                        resources.getString(R.string.channel_not_found),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    // The cached list goes to the view model before
                                    // ChannelSearchedFragment is pushed.
                                    viewModel.setChannels(channels)
                                    pushFragment(ChannelSearchedFragment(),
                                        this@BroadCasterSearchFragment,
                                        "ChannelSearchedFragment"
                                    )
                                }
                            } ?: run {
                                // The loading screen is pushed before the search starts, under the
                                // tag that handleBackPress pops inclusively.
                                pushFragment(
                                    loadingFragment,
                                    this@BroadCasterSearchFragment,
                                    "BroadCasterLoadingFragment"
                                )
                                val channels = ArrayList<Channel>()
                                // The adult-lock state is read here, before the switch to the IO
                                // dispatcher, and passed into the task.
                                val hideAdult = ParentLockSettings.isAdultGroupLocked()
                                // lifecycleScope ties the search to this fragment's lifecycle, and
                                // the stored job also lets a back press cancel it.
                                matchesJob = lifecycleScope.launch(Dispatchers.IO) {
                                    ChannelSearchTask(
                                        broadcaster.title,
                                        channels,
                                        this@BroadCasterSearchFragment,
                                        hideAdult
                                    ).search()
                                }
                            }
                        }
                    }

                    adapter = itemAdapter

                    verticalSpacing = (itemAdapter.getLayoutRes())

                    setListener(focusSearchListener)
                }
            }
        }
    }

    /**
     * Pairs a search word, compared with a broadcaster title, with the channels found for it.
     */
    data class CacheChannelData(
        val word: String,
        val channels: ArrayList<Channel>
    )
}
