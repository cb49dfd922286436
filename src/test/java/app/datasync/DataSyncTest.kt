/*
 * Adds a stub-portal account, opens the content manager and drills from its main category grid
 * into the Data sync host. It then moves focus down that host's rows so each page replaces the one
 * before, and checks page widgets through activity-wide view lookups. The portal is stopped in the
 * finally block even when an assertion fails.
 */
package app.datasync

import activity.MainCategoryFragment
import android.view.View
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Main menu's content manager > Data sync, with an account added: its contents page shows the
 * refresh button, its EPG page the update and clear buttons, and its auto update page the stored
 * defaults (refresh on, at 05:00, EPG kept 7 days); clicking the refresh row turns it off and stores it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class DataSyncTest {

    @Test
    fun dataSyncPagesShowTheirButtonsAndSettings() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = openContentManager(1).get()
            val fm = activity.supportFragmentManager
            val main = fm.findFragmentByTag("MainCategoryFragment") as MainCategoryFragment
            // Clicks the main grid's fourth cell (index 3), which this test takes as Data sync;
            // idle() follows so the opened host exists before the lookup.
            main.requireView().findViewById<CategoryLayout>(R.id.category_layout_content_mgr_main_category).gridView.getChildAt(3).performClick()
            idle()
            // single() fails unless exactly one SyncHostFragment is attached; its rows live in the
            // child fragment manager, not the activity's.
            val rows = (fm.fragments.filterIsInstance<SyncHostFragment>().single().childFragmentManager.findFragmentByTag("DataCategoryFragment") as CategoryFragment).categoryLayout.gridView
            // Focus, not a click, selects a row here; each focus change is followed by idle()
            // before the page's button is checked.
            rows.getChildAt(0).requestFocus()
            idle()
            assertTrue(activity.findViewById<View>(R.id.button_scan_content_mgr_data_sync_content).isShown)
            rows.getChildAt(1).requestFocus()
            idle()
            assertTrue(activity.findViewById<View>(R.id.button_content_mgr_data_sync_epg_clear_and_update).isShown)
            rows.getChildAt(2).requestFocus()
            idle()

            // These ids are looked up on the whole activity, so they resolve only once the auto
            // update page (row 2) is showing.
            val refresh = activity.findViewById<Switch>(R.id.value_item_layout_content_mgr_refresh_data_sync_content)
            assertTrue(refresh.isShown && refresh.isChecked)
            assertEquals("05:00", activity.findViewById<TextView>(R.id.value_item_layout_content_mgr_time_data_sync_content).text.toString())
            assertEquals("7 " + activity.getString(R.string.day), activity.findViewById<TextView>(R.id.value_item_layout_content_mgr_data_sync_epg_keep_data).text.toString())
            // The click goes to the row's container rather than the Switch, yet it flips the
            // switch and writes 0 to the playlist store's refresh schedule.
            activity.findViewById<View>(R.id.container_item_layout_content_mgr_refresh_data_sync_content).performClick()
            assertFalse(refresh.isChecked)
            assertEquals(0, MolProvider.getServerPlaylistStore().getUpdateScheduleRefresh())
        } finally {
            portal.stop()
        }
    }
}
