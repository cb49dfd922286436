/*
 * Forwards key events and active-child queries from a fragment to its child fragments, looking one
 * level inside any NavHostFragment to reach the fragments it hosts. Children are asked in
 * fragment-manager order, and the first one that answers true ends the search; if none does, the
 * result is false. Once the view exists, focus routing is set up through setupFocusRouting, which
 * subclasses supply.
 */
package lorledor

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

abstract class BaseBrowseFragment : Fragment(), KeyEventReceiver {

    override fun onKeyEvent(event: KeyEvent): Boolean {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is NavHostFragment) {
                fragment.childFragmentManager.fragments.forEach child@{ child ->
                    if (child is KeyEventReceiver) {
                        if (child.onKeyEvent(event)) {
                            return true
                        }
                    }
                }
            } else if (fragment is KeyEventReceiver) {
                if (fragment.onKeyEvent(event)) {
                    return true
                }
            }
        }
        return false
    }

    override fun hasActiveChild(): Boolean {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is NavHostFragment) {
                fragment.childFragmentManager.fragments.forEach { child ->
                    if (child is KeyEventReceiver && child.hasActiveChild()) return true
                }
            } else if (fragment is KeyEventReceiver) {
                if (fragment.hasActiveChild()) {
                    return true
                }
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs after onCreateView has returned, so a subclass can rely on its views and
        // binding already existing here.
        setupFocusRouting()
    }
}
