/*
 * Runs on a 960x540 landscape TV configuration, and the layout checks below depend on that window
 * size. Two portal messages reach NotificationService as started service intents, and the test
 * waits until the database counts two unread. It then opens the main menu from the live screen's
 * menu button and reads the Notifications row's badge. Clicking that row starts
 * NotificationActivity. Focusing the list marks the first row read, which drops the unread count
 * and removes the row from the "unread" category. Reopening the menu must show the lower count.
 */
package tv.solvinia.mol3.notification

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.VerticalGridView
import app.dialog3.MainMenuDialogFragment
import app.notification.ui.NotificationItemView
import app.notification.ui.NotificationMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.common.dialog.MainMenuItemView
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.live.view.LiveMenuButton
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * A Stalker portal's two messages for this box (type 10) stored unread; in main menu > Notifications the
 * first row gets focus, is marked read and loses its badge: one stays under "unread" and the main menu
 * counts 1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class NotificationReadTest {

    @Test
    fun focusedNotificationIsMarkedRead() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            XtreamAccount.addStalkerAfterFirstRun(portal, "Bedroom", mac = "00:1A:79:00:00:02")
            val live = LiveStart.startLive()
            // Granted before any event reaches the service, so the service may post system
            // notifications.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // Android hands the watchdog's two events to NotificationService.
            val service = Robolectric.buildService(NotificationService::class.java).create()
            var sent = 0
            idleUntil {
                // generateSequence stops at the first null. Started services that are not
                // SEND_EVENT are consumed and dropped. The count `sent` carries over between
                // polls.
                generateSequence { shadowOf(app).nextStartedService }
                    .filter { it.action == "tv.solvinia.notification.SEND_EVENT" }
                    .forEach { service.withIntent(it).startCommand(0, ++sent) }
                sent == 2
            }
            // Advances the main looper by 500 ms each poll until the database holds both messages
            // as unread.
            idleUntil { LiveStart.idleFor(500); unread() == 2 }

            // The badge is returned as a function, so each check re-measures the grid and reads
            // the current text.
            val (menu, badge) = openMenu(live)
            idleUntil { badge().text.toString() == "2" }
            // The click position is found by the row's menu id, not by a fixed index.
            LiveStart.clickRow(grid(menu), menu.ids().indexOf(MainMenuDialogFragment.MENU_NOTIFICATIONS))
            // The intent the click started on the live screen, so the notification centre opens as
            // the menu opens it.
            val screen = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(live).nextStartedActivity).setup().get()
            val list = screen.findViewById<FrameLayout>(R.id.notification_grid_container).getChildAt(0) as VerticalGridView
            idleUntil { rows(list).size == 2 }
            // As laid out in the 960x540 window: the list below the categories, both rows in it, as wide as it.
            val categories = screen.categoryGridView
            // The list must start at or below the bottom edge of the categories and end inside the
            // window.
            assertTrue("list at ${top(list)}+${list.height}, categories ${top(categories)}+${categories.height}",
                top(list) >= top(categories) + categories.height && top(list) + list.height <= screen.window.decorView.height)
            // Each populated row must be shown, be exactly as wide as the list, and fit vertically
            // inside it.
            rows(list).forEach { assertTrue("row at ${top(it)}+${it.height}, ${it.width} wide", it.isShown && it.width == list.width && top(it) >= top(list) && top(it) + it.height <= top(list) + list.height) }

            // Right from the categories: the first row gets focus.
            list.requestFocus()
            // Giving the list focus selects its first row, and that row is marked read in the
            // database.
            idleUntil { unread() == 1 }
            assertEquals(View.INVISIBLE, rows(list).first().newIcon.visibility)
            // Remembered so the test can check that the row left under "unread" is a different
            // notification.
            val read = rows(list).first().data!!.autoNum
            // Position 1 of the categories is "unread".
            screen.categoryGridView.setSelectedPosition(1) // unread
            idleUntil { rows(list).size == 1 }
            assertNotEquals(read, rows(list).single().data!!.autoNum)

            // The menu is opened again so its badge reflects the count after the read.
            val (_, badge2) = openMenu(live)
            idleUntil { badge2().text.toString() == "1" }
        } finally {
            portal.stop()
        }
    }

    /**
     * The y coordinate of the view in window coordinates, which is the second element filled by
     * getLocationInWindow.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /**
     * Counts unread rows straight from the notification database through offMain.
     */
    private fun unread() = offMain { NotificationMgr.getDatabase().notificationDao().countUnread() }

    /**
     * The menu's grid is taken to be the first child of its root FrameLayout.
     */
    private fun grid(menu: MainMenuDialogFragment) = (menu.requireView() as FrameLayout).getChildAt(0) as VerticalGridView

    /**
     * Lists the menu ids in adapter order, so the indexOf calls give adapter positions.
     */
    private fun MainMenuDialogFragment.ids() = (0 until adapter.size()).map { (adapter.get(it) as CategoryListData).id }

    /** The live screen's menu button: the main menu and its Notifications row's count. */
    private fun openMenu(live: LiveActivity): Pair<MainMenuDialogFragment, () -> android.widget.TextView> {
        // Presses the live fragment's menu button, which puts MainMenuDialogFragment under the tag
        // "MainMenuFragment".
        live.supportFragmentManager.findFragmentByTag("LiveFragment")!!.requireView()
            .findViewById<LiveMenuButton>(R.id.live_menu_button).button.performClick()
        XtreamAccount.idle()
        val menu = live.supportFragmentManager.findFragmentByTag("MainMenuFragment") as MainMenuDialogFragment
        val grid = grid(menu)
        return menu to {
            // The grid is measured at most 960 wide and 2000 tall and then laid out. This creates
            // the view holder for the Notifications row; without it
            // findViewHolderForAdapterPosition returns null and the !! throws.
            grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
            (grid.findViewHolderForAdapterPosition(menu.ids().indexOf(MainMenuDialogFragment.MENU_NOTIFICATIONS))!!.itemView as MainMenuItemView).extendTextView
        }
    }

    /**
     * Only rows bound to data with visible content are counted, so unbound or hidden child views
     * are skipped.
     */
    private fun rows(list: VerticalGridView): List<NotificationItemView> =
        (0 until list.childCount).map { list.getChildAt(it) as NotificationItemView }
            .filter { it.data != null && it.contentContainer.visibility == View.VISIBLE }
}
