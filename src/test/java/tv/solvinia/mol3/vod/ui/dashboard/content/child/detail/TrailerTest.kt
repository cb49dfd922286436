package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * A movie with a TMDB id gets TMDB's YouTube trailer (stand-in via mol3.tmdb.url) in its detail's
 * trailer row; pressing it opens the trailer in the YouTube app, the default trailer player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class TrailerTest {

    @Test
    fun trailerOpensInTheYoutubeApp() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView
            val detail = VodAccount.openCard(activity, "Fast Road", press = true)
            // TMDB lists an English and a German trailer; an English device gets the English one.
            VodAccount.idleUntil(describe = { detail.resolvedTrailers }) { detail.resolvedTrailers == listOf("fastroad01") }

            val title = activity.getString(R.string.trailer)
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { trailerCard(root, title) != null }
            trailerCard(root, title)!!.performClick()

            val started: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started?.action)
            assertEquals("com.google.android.youtube.tv", started?.`package`)
            assertEquals("vnd.youtube://fastroad01", started?.dataString)
        } finally {
            portal.stop()
        }
    }

    /** The first card of the row whose header reads [title]. */
    private fun trailerCard(root: View, title: String): View? {
        val found = ArrayList<View>()
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        for (header in found.filter { it.isShown && (it as android.widget.TextView).text.toString() == title }) {
            var up = header.parent as? ViewGroup
            while (up != null) {
                val grid = gridIn(up)
                if (grid != null) return if (grid.childCount > 0) grid.getChildAt(0) else null
                up = up.parent as? ViewGroup
            }
        }
        return null
    }

    private fun gridIn(v: View): HorizontalGridView? = when (v) {
        is HorizontalGridView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { gridIn(v.getChildAt(it)) }
        else -> null
    }
}
