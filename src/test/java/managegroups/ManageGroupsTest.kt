/*
 * Drives the content manager's Manage groups screens by clicking and focusing views, then checks
 * both what is shown and what reaches the databases. The three stages share one account and must
 * run in order, because the reorder stage expects exactly the two groups pinned in the stage
 * before it. Stored results are checked with idleUntil polls around database reads made off the
 * main thread, since writes can finish after the click's visible change. Rows are found by walking
 * the whole view tree and filtering it by class.
 */
package managegroups

import activity.MainCategoryFragment
import android.view.View
import android.view.ViewGroup
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import provider.DataSources
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView
import tv.solvinia.mol3.register.managegroups.reorder.PinnedReorderItemView
import tv.solvinia.mol3.register.managegroups.showhide.StickyHeaderCheckBoxItemView
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Manage groups as the main menu's content manager reaches it: TV groups > "Show/hide groups",
 * a group unticked is hidden and stored hidden; "Pin groups", two groups clicked are pinned and
 * stored in that order; "Reorder pinned groups", the first held and moved down is stored second.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ManageGroupsTest {

    @Test
    fun groupHiddenAndPinnedInManageGroupsIsStored() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.add(portal)
            val activity = openContentManager(1).get()
            val main = activity.supportFragmentManager.findFragmentByTag("MainCategoryFragment") as MainCategoryFragment
            categoryRow(main.requireView(), 1).performClick() // Manage groups
            // Each click swaps fragments; idle() lets the transaction run before the next fragment
            // is looked up by its tag.
            idle()
            val tabs = activity.supportFragmentManager.findFragmentByTag("ManageGroupCategoryFragment") as ManageGroupCategoryFragment
            categoryRow(tabs.requireView(), 0).performClick() // TV groups
            idle()
            val manage = activity.supportFragmentManager.findFragmentByTag("ManageGroupFragment") as ManageGroupFragment

            // Show/hide groups: a server header, then the account's groups, all ticked.
            manage.categoryLayout.gridView.getChildAt(0).requestFocus()
            idle()
            val shown = rows<StickyHeaderCheckBoxItemView>(manage.groupGridView)
            // Rows without a visible checkbox are headers, so the first row with one is the first
            // group.
            val row = shown.first { it.checkBox.visibility == View.VISIBLE }
            // The row is matched to the account's group by its shown name; single fails if two TV
            // groups share that name.
            val group = server.getAllGroups(ChannelType.TV).single { it.name == row.textView.text.toString() }
            assertTrue(row.checkBox.isChecked)
            row.performClick()
            idle()
            assertFalse(row.checkBox.isChecked)
            assertFalse(group.isShown())
            // The group object and LiveManager's TV group list change at once, while the stored
            // hidden row may arrive later, hence the poll below.
            assertFalse(LiveManager.instance.getGroupsForStreamType(ChannelType.TV).contains(group))
            val hiddenDao = MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao()
            // The hidden row is looked up by the group's server id, 0 and its group id; it is
            // non-null once the hide is stored.
            idleUntil { XtreamAccount.offMain { hiddenDao.findOne(group.uid.serverId, 0, group.uid.groupId) } != null }

            // Pin groups: the shown groups; a click pins one, a second click another.
            manage.categoryLayout.gridView.getChildAt(1).requestFocus()
            idle()
            // Only focusable pin rows are taken; the size check fails if fewer than two exist.
            val pinRows = rows<PinnedItemView>(manage.groupGridView).filter { it.isFocusable }.take(2)
            assertEquals(2, pinRows.size)
            val pinned = pinRows.map { r -> server.getAllGroups(ChannelType.TV).single { it.name == r.textView.text.toString() } }
            // Each call re-reads the pinned groups, sorts them by their order field and returns
            // their uids in pin order.
            val stored = { XtreamAccount.offMain { DataSources.pinnedGroups.getPinnedGroups() }.sortedBy { it.order }.map { it.groupUid } }
            pinRows[0].performClick()
            idle()
            assertTrue(pinned[0].isPinned)
            // The first click alone must store exactly that one group.
            idleUntil { stored() == listOf(pinned[0].uid) }
            pinRows[1].performClick()
            idle()
            // After the second click, the stored order must follow the click order.
            idleUntil { stored() == pinned.map { it.uid } }

            // Reorder pinned groups: OK holds the first, down moves it below the second.
            manage.categoryLayout.gridView.getChildAt(2).requestFocus()
            idle()
            val reorder = rows<PinnedReorderItemView>(manage.groupGridView)
            // The reorder list must show the pinned groups in their stored order.
            assertEquals(pinned.map { it.name }, reorder.map { it.textView.text.toString() })
            val held = reorder[0]
            held.performClick()
            idle()
            // Clicking holds the row, and its pin order image becomes visible while it is held.
            assertEquals(View.VISIBLE, held.pinOrderImageView.visibility)
            // focusSearch down on the held row stands in for the down key; the test then waits for
            // the two stored positions to swap.
            held.focusSearch(View.FOCUS_DOWN)
            idle()
            idleUntil { stored() == listOf(pinned[1].uid, pinned[0].uid) }
        } finally {
            portal.stop()
        }
    }

    private fun categoryRow(root: View, position: Int): View =
        root.findViewById<tv.solvinia.mol3.register.CategoryLayout>(R.id.category_layout_content_mgr_main_category).gridView.getChildAt(position)

    private inline fun <reified T : View> rows(view: View): List<T> = allViews(view).filterIsInstance<T>()

    /**
     * The walk is depth-first with each parent before its children, so rows come out in layout
     * order.
     */
    private fun allViews(view: View): List<View> = when (view) {
        is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) }
        else -> listOf(view)
    }
}
