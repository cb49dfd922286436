/*
 * Hosts the universal search flow. It inflates a layout holding a navigation host and a status
 * bar, puts custom focus handling on the root frame, and picks the navigation start screen from
 * the view model's state. While the view lives, it collects that state and repaints the rows frame
 * background whenever the current screen changes. Back presses are offered to child fragments,
 * including destinations inside the navigation host, before being reported as unhandled.
 */
package hilt.base

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import binding.BrowseBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import app.util.launchWithLifecycle
import theme.getThemeBackground
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel

class UsHostFragment : HiltFragmentBase() {

    private val viewModel: UsHostViewModel by viewModels()
    
    override fun onViewReady() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search_host, container, false)
        val layout = view as BrowseFrameLayout
        // Tracks which required view is absent so the error below can name it. It starts at the
        // nav host and switches to the status bar once the nav host is found.
        var missingId = R.id.search_nav_host
        val searchNavHost =
            ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.search_nav_host)
        if (searchNavHost != null) {
            val searchStatusBar =
                ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.search_status_bar)
            if (searchStatusBar != null) {
                // The same BrowseFrameLayout fills two of the binding's slots.
                val binding = BrowseBinding(layout, layout, searchNavHost, searchStatusBar)

                binding.root.onFocusSearchListener = FocusSearchListener(binding.root)
                binding.root.onChildFocusListener = ChildFocusListener()

                // The cast throws if no NavHostFragment is registered under this container id.
                val navHostFragment = childFragmentManager
                    .findFragmentById(R.id.search_nav_host) as NavHostFragment
                // Reads a single snapshot of the state, so the start screen is chosen once per
                // view creation.
                viewModel.uiState.value.initialScreen.let { initialScreen ->
                    val args = arguments
                    navHostFragment.navController
                        .navInflater
                        .inflate(R.navigation.nav_universal_search)
                        .also {
                            // For MainScreen the graph is left untouched here. Only SubScreen
                            // replaces the start destination with the result screen.
                            when (initialScreen) {
                                is UsHostViewModel.Screen.MainScreen -> {}
                                is UsHostViewModel.Screen.SubScreen -> {
                                    val destId = R.id.nav_fragment_us_result
                                    it.setStartDestination(destId)

                                    // Setting the graph with the fragment's arguments passes them
                                    // to the result screen as its start-destination arguments.
                                    navHostFragment.navController.setGraph(it, args)
                                }
                            }
                        }
                }

                // Only changes of currentScreen get through, so other state updates do not rebuild
                // the background.
                val screenFlow = viewModel.uiState
                    .distinctUntilChangedBy { it.currentScreen }
                    .map { it.currentScreen }
                viewLifecycleOwner.launchWithLifecycle {
                    // collectLatest cancels a pending background update if the screen changes
                    // again.
                    screenFlow.collectLatest {
                        val background = when (it) {
                            UsHostViewModel.Screen.MainScreen -> {
                                val color = resources.getColor(R.color.black_alpha_80, null)
                                ColorDrawable(color)
                            }

                            UsHostViewModel.Screen.SubScreen -> {
                                requireContext().getThemeBackground()
                            }
                        }
                        binding.rowsFrame.background = background
                    }
                }

                // Keeps the UI state collected while the view is alive.
                viewLifecycleOwner.launchWithLifecycle {
                    viewModel.uiState.collect()
                }

                return binding.root
            }
            missingId = R.id.search_status_bar
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Offers the press to each child in fragment manager order, and a NavHostFragment forwards it
     * to its own children. The first BackPressFragment that returns true stops the search. False
     * means nothing here consumed the press.
     */
    override fun onBackPressed(): Boolean {
        childFragmentManager.fragments.forEach {
            when (it) {
                is NavHostFragment -> {
                    it.childFragmentManager.fragments.forEach { fragment ->
                        if (fragment is BackPressFragment && fragment.onBackPressed()) {
                            return true
                        }
                    }
                }

                is BackPressFragment -> {
                    if (it.onBackPressed()) {
                        return true
                    }
                }

                else -> {}
            }
        }

        return false
    }

    // Follows the explicit next-focus ids, walking up the parents of the focused view.
    class FocusSearchListener(private val focusRoot: View) :
        BrowseFrameLayout.OnFocusSearchListener {
        override fun onFocusSearch(focused: View, direction: Int): View? {
            // Starts at the focused view and climbs the parent chain until a view has an explicit
            // next-focus id for the direction. For example, a button without nextFocusUpId inside
            // a row whose nextFocusUpId is set sends focus to that id, looked up under focusRoot.
            var view: View? = focused
            while (view != null) {
                when (direction) {
                    View.FOCUS_LEFT -> if (View.NO_ID != view.nextFocusLeftId) {
                        return focusRoot.findViewById(view.nextFocusLeftId)
                    }

                    View.FOCUS_UP -> if (View.NO_ID != view.nextFocusUpId) {
                        return focusRoot.findViewById(view.nextFocusUpId)
                    }

                    View.FOCUS_RIGHT -> if (View.NO_ID != view.nextFocusRightId) {
                        return focusRoot.findViewById(view.nextFocusRightId)
                    }

                    View.FOCUS_DOWN -> if (View.NO_ID != view.nextFocusDownId) {
                        return focusRoot.findViewById(view.nextFocusDownId)
                    }
                }
                // Directions other than the four arrows match no branch and only climb, so they
                // end in null at the top.
                view = view.parent as? View
            }

            return null
        }
    }

    class ChildFocusListener : BrowseFrameLayout.OnChildFocusListener {
        /**
         * Returning true reports the focus request as handled without passing it to descendants.
         */
        override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
            return true
        }

        override fun onRequestChildFocus(child: View?, focused: View?) {}
    }
}
