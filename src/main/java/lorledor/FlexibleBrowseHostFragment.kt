/*
 * Hosts a header fragment and a primary content fragment in two dock containers of a leanback
 * BrowseFrameLayout and steers D-pad focus between them. onCreateView inflates the layout, builds
 * the binding, adds the children and launches two coroutines: one applies focus state and one
 * applies dock state. onStart asks the view model to focus the current screen and installs the
 * frame's focus listeners. onStop removes those listeners and cancels a running focus animation.
 * Child focus changes are reported to the view model as Move actions, while hasActiveChild and
 * navigateTo send Focus actions.
 */
package lorledor

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.viewbinding.ViewBindings
import app.context.ContextHolder
import app.util.launchWithLifecycle
import app.live2.AnimatorUpdateHandler
import app.screen.AppUtils as ThemeUtils
import app.vod.browsehost.BrowseHostViewModel
import app.vod.browsehost.BrowseHostViewModel.BrowseScreen
import binding.BrowseBinding
import tv.solvinia.mol3.real3.R

abstract class FlexibleBrowseHostFragment : BaseBrowseFragment() {

    /**
     * Both children must also be Fragments, because initFragmentDock casts them. Their
     * getStemGridId values serve as focus targets.
     */
    abstract val primaryFragment: KeyEventReceiver
    abstract val headerFragment: KeyEventReceiver

    abstract val isBackgroundEnabled: Boolean
    abstract val isCustomFocusEnabled: Boolean

    /**
     * Assigned in onCreateView. onStart, onStop and setupFocusRouting read it, so they must not
     * run before the view exists.
     */
    lateinit var binding: BrowseBinding
    val hostViewModel by viewModels<BrowseHostViewModel>()
    /**
     * Reading contextHolder for the first time calls requireContext, which throws if the fragment
     * is not attached.
     */
    val contextLazy = lazy { ContextHolder.from(requireContext()) }
    val contextHolder by contextLazy

    /**
     * Created on first use with a 300 ms duration.
     */
    val focusAnimator by lazy {
        ValueAnimator().apply {
            duration = 300
            addUpdateListener(AnimatorUpdateHandler(this@FlexibleBrowseHostFragment, 5))
            addListener(DescendantFocusAnimatorListener(this@FlexibleBrowseHostFragment))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching the delegate creates the view model during onCreate rather than on first use.
        hostViewModel
    }

    // While the content side is active, the first back press returns focus to the header
    override fun hasActiveChild(): Boolean {
        if (super.hasActiveChild()) {
            return true
        }

        // When moveState is on Content, sends Focus(Header) and reports an active child. On any
        // other screen it reports none.
        return if (hostViewModel.moveState.value.screen == BrowseScreen.Content) {
            hostViewModel.actionHandler(BrowseHostViewModel.BrowseAction.Focus(BrowseScreen.Header))
            true
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_browse_host_container, container, false)
        // Starts as the contents dock and switches to the header dock once the contents dock is
        // found. The exception below therefore names the first dock that is missing.
        var missingId = R.id.browse_contents_dock
        val hContent = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.browse_contents_dock)
        if (hContent != null) {
            missingId = R.id.browse_header_dock
            val hHeader = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.browse_header_dock)
            if (hHeader != null) {
                // The root must be a BrowseFrameLayout, or the cast throws. It is passed to
                // BrowseBinding twice.
                val layout = view as BrowseFrameLayout
                val binding = BrowseBinding(layout, hContent, hHeader, layout)
                this.binding = binding

                if (isBackgroundEnabled) {
                    layout.background = ThemeUtils.getThemeBackground(requireContext())
                }

                // 프래그먼트 컨테이너 연결
                initFragmentDock(
                    hContent = hContent.id,
                    hHeader = hHeader.id,
                )

                // Each binding gets its own launch on the view lifecycle owner.
                viewLifecycleOwner.launchWithLifecycle {
                    bindUiStateCoroutine(binding)
                }

                viewLifecycleOwner.launchWithLifecycle {
                    bindDockStateCoroutine(binding)
                }

                return layout
            }
        }
        // Reached only when one of the two docks is missing from the inflated layout.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // 프래그먼트 생성
    private fun initFragmentDock(hContent: Int, hHeader: Int) {
        // commitNow applies both adds synchronously, so the children exist before the coroutines
        // and setupFocusRouting look up their views.
        val transaction = childFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)

        // 참조 연결
        val headerFragment = headerFragment as Fragment
        // After re-creation the manager may already hold fragments in these containers. A child is
        // added only when its container is empty, so it is never added twice.
        if (childFragmentManager.findFragmentById(hHeader) == null) {
            transaction.add(hHeader, headerFragment)
        }
        val primaryFragment = primaryFragment as Fragment
        if (childFragmentManager.findFragmentById(hContent) == null) {
            transaction.add(hContent, primaryFragment)
        }

        transaction.commitNow()
    }

    override fun onStart() {
        super.onStart()

        binding.run {
            // Re-sends Focus for the screen that moveState already holds, so focus returns to the
            // same side.
            val curScreen = hostViewModel.moveState.value.screen
            hostViewModel.actionHandler(BrowseHostViewModel.BrowseAction.Focus(curScreen))

            // Set here and cleared in onStop, so the listeners are active only while the fragment
            // is started.
            rowsFrame.setOnFocusSearchListener(FocusSearchListener(rowsFrame))
            rowsFrame.setOnChildFocusListener(ChildFocusListener(hostViewModel, binding))
        }

    }

    override fun onStop() {
        super.onStop()
        binding.rowsFrame.let {
            it.setOnFocusSearchListener(null)
            it.setOnChildFocusListener(null)
        }

        // 애니메이션 처리
        if (focusAnimator.isRunning) {
            focusAnimator.cancel()
        }
    }

    /**
     * Up, down and the outer side of each dock point back at the dock itself, which keeps focus
     * inside it. Only the inner side points across to the other fragment's stem grid.
     * FocusSearchListener reads these ids.
     */
    override fun setupFocusRouting() = with(binding) {
        // 초점 연결
        headerDock.run {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = id
            nextFocusRightId = this@FlexibleBrowseHostFragment.primaryFragment.getStemGridId()
        }

        contentsDock.run {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = this@FlexibleBrowseHostFragment.headerFragment.getStemGridId()
            nextFocusRightId = id
        }
    }

    /**
     * Accepts only Header. A Focus action is sent only when moveState is on a different screen, so
     * repeated calls do nothing.
     */
    fun navigateTo(browseScreen: BrowseScreen.Header) {
        if (hostViewModel.moveState.value.screen != browseScreen) {
            hostViewModel.actionHandler(BrowseHostViewModel.BrowseAction.Focus(browseScreen))
        }
    }

    /**
     * The params are reassigned so the frame picks up the new margin. This throws if they are not
     * MarginLayoutParams.
     */
    fun setStartMargin(frame: FragmentContainerView, startMargin: Int) {
        val params = frame.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = startMargin
        frame.layoutParams = params
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * Reports focus changes inside the frame to the view model as Move actions.
     */
    class ChildFocusListener(
        private val viewModel: BrowseHostViewModel,
        private val binding: BrowseBinding
    ) : BrowseFrameLayout.OnChildFocusListener {
        override fun onRequestChildFocus(child: View?, focused: View?) {
            // Move screen to
            val screen = when(focused) {
                binding.headerDock.findFocus() -> BrowseScreen.Header
                binding.contentsDock.findFocus() -> BrowseScreen.Content
                else -> null
            }

            if (screen != null) {
                viewModel.actionHandler(BrowseHostViewModel.BrowseAction.Move(screen))
            }
        }

        /**
         * Returns true without requesting focus on any child.
         */
        override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
            return true
        }
    }

    class FocusSearchListener(
        private val browseFragment: View
    ) : BrowseFrameLayout.OnFocusSearchListener {
        /**
         * Example: pressing right on a header grid item whose ids are unset (-1) climbs to
         * headerDock. Its nextFocusRightId is the primary stem grid id, and that view is looked up
         * in browseFragment. If no ancestor has an id for the direction, the result is null.
         */
        override fun onFocusSearch(focused: View, direction: Int): View? {
            // Walks up from the focused view to the first ancestor with an explicit next-focus id
            var view: View? = focused

            while (view != null) {
                val targetId = when (direction) {
                    View.FOCUS_RIGHT -> view.nextFocusRightId
                    View.FOCUS_LEFT -> view.nextFocusLeftId
                    View.FOCUS_DOWN -> view.nextFocusDownId
                    View.FOCUS_UP -> view.nextFocusUpId
                    else -> -1
                }

                if (targetId != -1) {
                    return browseFragment.findViewById(targetId)
                }

                view = view.parent as? View
            }

            return null
        }
    }
}
