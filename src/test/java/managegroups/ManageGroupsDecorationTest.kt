package managegroups

import activity.MainCategoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.real3.R

/**
 * Manage groups > TV groups: moving between "Show/hide groups" and "Pin groups" and back leaves the
 * group grid's header decoration on it once. (An app test of its own: one per class, as the app's
 * state stays between the tests of a class.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ManageGroupsDecorationTest {

    @Test
    fun groupGridKeepsOneDecorationAcrossCategories() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = openContentManager(1).get()
            val main = activity.supportFragmentManager.findFragmentByTag("MainCategoryFragment") as MainCategoryFragment
            main.requireView().findViewById<tv.solvinia.mol3.register.CategoryLayout>(R.id.category_layout_content_mgr_main_category).gridView.getChildAt(1).performClick() // Manage groups
            idle()
            val tabs = activity.supportFragmentManager.findFragmentByTag("ManageGroupCategoryFragment") as ManageGroupCategoryFragment
            tabs.requireView().findViewById<tv.solvinia.mol3.register.CategoryLayout>(R.id.category_layout_content_mgr_main_category).gridView.getChildAt(0).performClick() // TV groups
            idle()
            val manage = activity.supportFragmentManager.findFragmentByTag("ManageGroupFragment") as ManageGroupFragment
            // Show/hide, pin, show/hide again.
            for (position in listOf(0, 1, 0)) {
                manage.categoryLayout.gridView.getChildAt(position).requestFocus()
                idle()
                assertEquals(1, manage.groupGridView.itemDecorationCount)
            }
        } finally {
            portal.stop()
        }
    }
}
