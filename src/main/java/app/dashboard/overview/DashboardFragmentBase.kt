package app.dashboard.overview

import androidx.fragment.app.Fragment

/**
 * Base of the dashboard's overview screen. Its view models come from the host fragments above
 * it, so it needs no injection of its own.
 */
abstract class DashboardFragmentBase : Fragment() {

    /** Puts the views back to how they were first shown. */
    abstract fun resetView()

    /** Id of the grid focus enters first; -1 for none. */
    abstract val DEFAULT_GRID_ID: Int
}
