/*
 * Finds the nearest enclosing DashboardContentHostFragment by walking up a fragment's parent
 * chain, one level per step.
 */
package contenthost

import androidx.fragment.app.Fragment

typealias DashboardContentHostFragment = app.dashboard.bind.DashboardContentHostFragment

/**
 * The first DashboardContentHostFragment above [fragment]. Throws when there is none.
 */
fun getContentHost(fragment: Fragment): DashboardContentHostFragment {
    // The walk starts at the parent, so the fragment itself is never returned.
    var owner: Fragment? = fragment.parentFragment
    while (owner != null) {
        if (owner is DashboardContentHostFragment) return owner
        owner = owner.parentFragment
    }
    throw IllegalStateException("no content host above $fragment")
}
