/*
 * Starts the portal, adds its account, opens the Action movie category and presses the Fast Road
 * card. It then idles until the running time appears among the window's texts. The condition given
 * to idleUntil is the test's only check.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.vod.VodAccount

/** A movie of 102 minutes shows its running time on its detail with short units: "1h 42m". */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieRunningTimeTest {

    @Test
    fun detailShowsTheRunningTimeInHoursAndMinutes() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Fast Road", press = true)
            // The detail loads asynchronously, so a single check right after opening the card
            // could run before the text is there.
            VodAccount.idleUntil(describe = { VodAccount.texts(root) }) { "1h 42m" in VodAccount.texts(root) }
        } finally {
            portal.stop()
        }
    }
}
