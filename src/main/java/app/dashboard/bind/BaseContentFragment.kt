package app.dashboard.bind

import androidx.navigation.fragment.NavHostFragment
import lorledor.BaseBrowseFragment

/**
 * A dashboard content screen: its rows live in a navigation host inside [rowContainerId]. Keys
 * reach the rows through [BaseBrowseFragment]; focus enters through the rows' container.
 */
abstract class BaseContentFragment : BaseBrowseFragment() {

    /** Sets where focus moves between this screen's views; runs once the views exist. */
    abstract fun setupFocusNavigation()

    /** Id of the container that holds the rows' navigation host. */
    abstract fun rowContainerId(): Int

    override fun setupFocusRouting() = setupFocusNavigation()

    override fun getStemGridId(): Int = rowContainerId()

    /**
     * Takes the rows back to their first screen, closing detail screens opened on top of it.
     * Does nothing while the rows' host is not there.
     */
    fun reset() {
        val host = childFragmentManager.findFragmentById(rowContainerId()) as? NavHostFragment ?: return
        val controller = host.navController
        controller.popBackStack(controller.graph.startDestinationId, false)
    }
}
