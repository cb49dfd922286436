/*
 * Opens a source's EPG menu from its detail screen, checks its three entries and their order,
 * picks Update EPG and waits until the server's update state records a success no earlier than the
 * click. The guide's first load must end before the click time is taken. Otherwise that load could
 * finish after the click time and meet the wait without the manual update. The row is found by its
 * text through a recursive search of the grid's children.
 */
package app.server.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.list.ListDialog
import app.server2.OttServerBase
import epg.EpgMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/** A source's detail > EPG > Update EPG: the source's guide is fetched again and its update recorded as a success. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EpgRefreshByHandTest {

    @Test
    fun epgUpdatedFromDetail() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            val serverId = XtreamAccount.add(portal).id
            // The guide's first load after the account was added has ended.
            idleUntil { !EpgMgr.isEpgUpdating() }

            // Main menu > content manager > content sources > Alice > EPG > Update EPG.
            val detail = XtreamAccount.openSourceDetail("Alice")
            val fm = detail.parentFragmentManager
            // Taken before the click, so only an update that ends after it can give a success time
            // at or after this moment.
            val before = System.currentTimeMillis()
            detail.epgButton.findViewById<View>(R.id.container_custom_image_button).performClick()
            idle()
            val dialog = { fm.fragments.filterIsInstance<ListDialog>().lastOrNull { it.isAdded && !it.isRemoving } }
            // The grid having children means the menu's rows are laid out and can be clicked.
            idleUntil { (dialog()?.gridView?.childCount ?: 0) > 0 }
            val titles = dialog()!!.adapter.items.map { it.title }
            assertEquals(listOf(app.getString(R.string.update_epg), app.getString(R.string.clear_epg),
                app.getString(R.string.clear_and_update_epg)), titles)
            rowWithText(dialog()!!.gridView, app.getString(R.string.update_epg))!!.performClick()
            idle()

            val record = { (MolProvider.getServerManager().getServer(serverId) as OttServerBase).updateState }
            idleUntil { record().lastSuccessEpgUpdateTimeMs >= before && !EpgMgr.isEpgUpdating() }
            assertEquals(1, record().lastEpgUpdateStatus)
            // Choosing an entry closes the menu, so no live list dialog remains.
            assertTrue(dialog() == null)
        } finally {
            portal.stop()
        }
    }

    /** The list row (a direct child of [list]) that shows [text]. */
    private fun rowWithText(list: ViewGroup, text: String): View? {
        // A view matches if it is a TextView with exactly this text or any of its descendants is
        // one, so a row holding an icon and a label still matches on its label.
        fun has(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) })
        // Only a direct child of the list is returned, so the click goes to the whole row and not
        // to the inner TextView.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { has(it) }
    }
}
