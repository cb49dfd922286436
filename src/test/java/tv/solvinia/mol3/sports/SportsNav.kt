package tv.solvinia.mol3.sports

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.ScreenDump

/** Moving about the sports screens as the remote does: to an item of a row, and waiting for what a screen shows. */
object SportsNav {

    /**
     * Selects the item of a shown row for which [match] holds (the row scrolls to it as the
     * remote's arrows would) and presses it; waits until such a row is shown.
     */
    fun press(activity: Activity, what: String, match: (Any) -> Boolean) {
        var found: Pair<RecyclerView, Int>? = null
        waitFor(activity, what) {
            found = views(activity.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown }.firstNotNullOfOrNull { grid ->
                (grid.adapter as? app.sports2.BaseItemAdapter)?.items?.indexOfFirst(match)?.takeIf { it >= 0 }?.let { grid to it }
            }
            // a row below the window is not laid out: the screen's grid of rows moves to the row that holds it
            if (found == null) views(activity.window.decorView).filterIsInstance<BaseGridView>().filter { it.isShown }.forEach { rows ->
                val row = (rows.adapter as? app.sports2.VerticalGridItem)?.items?.indexOfFirst { (it as? app.sports2.VerticalGridItem.BaseGridItem)?.presenter?.items?.any(match) == true }
                if (row != null && row >= 0) rows.setSelectedPosition(row)
            }
            found != null
        }
        val (grid, position) = found!!
        if (grid is BaseGridView) grid.setSelectedPosition(position) else grid.scrollToPosition(position)
        waitFor(activity, what) { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper until [done]; else prints the screen's texts and fails naming [what]. */
    fun waitFor(activity: Activity, what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        if (!done()) {
            ScreenDump.dump(activity, File(System.getProperty("java.io.tmpdir"), "sports-screen.png"))
            fail("not shown: $what")
        }
    }

    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
