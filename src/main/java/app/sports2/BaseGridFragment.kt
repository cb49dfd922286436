/*
 * Opening grid fragment for the sports screens. It switches among a loading view, a failure view
 * and the grid, and it keeps the hosting SportsActivity's title and focus in step. Subclasses must
 * assign rootGridView, loadingView and loadFailView before onHiddenChanged or any show method
 * runs. The title is read from the arguments in onViewCreated and pushed to the activity again
 * each time the fragment is unhidden, and at that point the grid also takes focus. Coroutines
 * launched on scope run on the main thread until onDestroy cancels them.
 */
package app.sports2

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BaseGridView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.league.SportsLoadFailView

abstract class BaseGridFragment : Fragment() {

    /**
     * These are lateinit, so reading one before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootGridView: BaseGridView
    lateinit var loadingView: View
    lateinit var loadFailView: SportsLoadFailView

    // The view model is shared with the hosting activity.
    val viewModel: SportsViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * The property viewModel already compiles to a JVM getter named getViewModel, so this function
     * needs another JVM name to avoid a signature clash.
     */
    @JvmName("requireSportsViewModel")
    fun getViewModel(): SportsViewModel = viewModel

    var title = ""

    /**
     * If the search found no next view, this returns null without calling resolveFocusSearch.
     * Otherwise the resolver, which subclasses may override, picks the target.
     */
    val focusSearchListener: FocusSearcher = FocusSearcher { focused, nextFocus, direction ->
        return@FocusSearcher resolveFocusSearch(focused, nextFocus ?: return@FocusSearcher null, direction)
    }

    /**
     * After onDestroy cancels this scope, any coroutine launched on it is cancelled at once.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * This method is final, so no subclass can skip cancelling the scope.
     */
    final override fun onDestroy() {
        super.onDestroy()

        scope.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Only the switch to visible restores the title and focus.
        if (hidden) {
            return
        }

        val sportsActivity = requireActivity() as SportsActivity
        sportsActivity.updateTitle(title)
        // While a layout is still pending, focus is deferred to the next layout pass.
        if (!rootGridView.isLayoutRequested) {
            rootGridView.requestFocus()
        } else {
            rootGridView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // The listener removes itself first, so focus is requested once per
                        // unhide.
                        rootGridView.removeOnLayoutChangeListener(this)
                        rootGridView.requestFocus()
                    }
                },
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or the key are missing, the title becomes an empty string.
        title = arguments?.getString("TITLE_BUNDLE_KEY")?.let {
            return@let it
        } ?: run {
            return@run ""
        }
        val sportsActivity = requireActivity() as SportsActivity
        sportsActivity.updateTitle(title)
    }

    open fun resolveFocusSearch(
        focused: View?,
        nextFocus: View,
        direction: Int,
    ): View? {
        var nextFocusView = nextFocus
        // The search returning the focused view itself means nothing lies beyond it. For example,
        // pressing up at position 0 sends focus to the activity's title container. Position -1,
        // when nothing is selected, counts too.
        if (focused == nextFocusView && direction == View.FOCUS_UP && rootGridView.selectedPosition <= 0) {
            val sportsActivity = requireActivity() as SportsActivity
            nextFocusView = sportsActivity.titleContainer
        }
        return nextFocusView
    }

    /**
     * This is open, so subclasses may extend it.
     */
    open fun showContent() {
        loadingView.visibility = View.GONE
        loadFailView.visibility = View.GONE
        rootGridView.visibility = View.VISIBLE
    }

    fun showLoading() {
        loadingView.visibility = View.VISIBLE
        loadFailView.visibility = View.GONE
        rootGridView.visibility = View.GONE
    }

    /**
     * Unlike the other show methods, this leaves rootGridView's visibility as it was. The
     * description may be null.
     */
    fun showLoadFailView(
        @DrawableRes image: Int,
        @StringRes title: Int,
        @StringRes description: Int?,
    ) {
        loadFailView.setLoadFailContent(image, title, description)
        loadingView.visibility = View.GONE
        loadFailView.visibility = View.VISIBLE
    }

    fun showLoadFailViewWithDefault() {
        // Launching on the main scope lets callers on other threads use this method. Nothing is
        // shown once the scope is cancelled.
        scope.launch {

            with(
                Triple(
                    R.drawable.ic_info_gray_small,
                    R.string.failed_to_load_data,
                    null,
                ),
            ) {
                showLoadFailView(this.first, this.second, this.third)
            }

        }

    }
}
