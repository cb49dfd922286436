/*
 * Gives nested screens one shared DravaBexHostViewModel and a view to focus first. The host owner
 * is found on first use of hostViewModel by walking up the parent fragments, so every fragment
 * under the same dialog reaches the same model. onViewCreated focuses the view chosen by
 * getFocusViewId, at once if it is already laid out and otherwise after its next layout, and shows
 * the keyboard for an EditText. closeHost and openBreadcrumb push status values into the shared
 * model's requests.
 */
package app.hilt

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.util.showKeyboard
import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

abstract class SubtitleHostFragment : Fragment() {
    /**
     * Returning View.NO_ID skips the focus step in onViewCreated.
     */
    abstract fun getFocusViewId(): Int

    /**
     * Resolved on the first access of hostViewModel, so parentFragment must already be set by then.
     * The model cannot be read before this fragment is attached under a parent.
     */
    private val hostOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) { findHostOwner() }

    /**
     * Store, extras and factory all come from the host owner, so every fragment under the same
     * host shares one DravaBexHostViewModel instance.
     */
    val hostViewModel: DravaBexHostViewModel by createViewModelLazy(
        viewModelClass = DravaBexHostViewModel::class,
        storeProducer = { hostOwner.viewModelStore },
        extrasProducer = { (hostOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
        factoryProducer = { (hostOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory },
    )

    // Nearest DravaBexDialogFragment ancestor, or the top-most parent fragment if there is none.
    private fun findHostOwner(): ViewModelStoreOwner {
        // Example: for this fragment under A, under a dialog B, under C, the parent of A is B, so
        // B is returned; with no dialog ancestor the top-most parent is returned.
        var current: Fragment? = parentFragment
        while (current != null && current !is DravaBexDialogFragment) {
            val parent = current.parentFragment
            if (parent == null) return current
            if (parent is DravaBexDialogFragment) return parent
            current = parent
        }
        // Reached when parentFragment is null or is itself the dialog; the null case throws
        // IllegalStateException.
        return checkNotNull(current) { "host owner must not be null" }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val focusViewId = getFocusViewId()
        if (focusViewId != View.NO_ID) {
            val focusView = view.findViewById<View>(focusViewId)
            // A view that is not yet laid out or has a pending layout gets focus after its next
            // layout pass instead.
            if (focusView.isLaidOut && !focusView.isLayoutRequested) {
                focusView.requestFocus()
                if (focusView is EditText) {
                    focusView.showKeyboard()
                }
            } else {
                focusView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed first so focus and the keyboard are requested only once, on the
                        // first layout change.
                        v.removeOnLayoutChangeListener(this)
                        v.requestFocus()
                        if (v is EditText) {
                            v.showKeyboard()
                        }
                    }
                })
            }
        }
    }

    fun closeHost() {
        hostViewModel.requests.invoke(
            DravaBexHostViewModel.Status.Running(DravaBexHostViewModel.Phase.Finished)
        )
    }

    fun openBreadcrumb(keyword: String) {
        hostViewModel.requests.invoke(DravaBexHostViewModel.Status.Breadcrumb(keyword))
    }
}
