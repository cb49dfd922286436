/*
 * Keeps a Competition view highlighted after focus moves from it into a
 * DashboardContentHostFragment or RecyclerView, and clears the highlight when a Competition gains
 * focus again. The focus listener is added in onStart and removed in onStop, so it acts only while
 * the fragment is started.
 */
package contentgrid

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

open class FocusTrackingFragment : Fragment(), ViewTreeObserver.OnGlobalFocusChangeListener {

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        // A change with no old focus or no new focus leaves the selection as it is.
        if (oldFocus != null && newFocus != null) {
            if (newFocus is Competition) {
                newFocus.isSelected = false
            }

            when (oldFocus) {
                is Competition -> {
                    if (newFocus is DashboardContentHostFragment ||
                        newFocus is RecyclerView) {
                        oldFocus.isSelected = true
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        requireView().viewTreeObserver
            .addOnGlobalFocusChangeListener(this)
    }

    override fun onStop() {
        super.onStop()

        requireView().viewTreeObserver
            .removeOnGlobalFocusChangeListener(this)
    }
}
