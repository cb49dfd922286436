/*
 * Checks cell alignment in the guide grid. After LiveStart.openGuide, the test takes the five time
 * labels and the News One and News Two rows. In each row it keeps the cells that start on a
 * half-hour boundary within four half hours of the window's offset. Each such cell's window x must
 * lie within 4 pixels of the x of the label for its half hour. Before that, it checks which icons
 * each row shows.
 */
package alarm

import android.view.View
import android.widget.TextView
import epg.EpgTimeMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewNormal
import tv.solvinia.mol3.live.gridepg.EpgGridRowView
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import kotlin.math.abs

/**
 * The guide on the TV's screen for an Xtream account: in each row, News One's (its catch-up icon
 * shown) and News Two's (no icon), a programme starting on the half hour begins where the time
 * line's label of that half hour begins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class EpgGridTimelineTest {

    @Test
    fun programmesStartUnderTheirTimeLabels() {
        val portal = XtreamAccount.startPortal()
        try {
            val (_, guide) = LiveStart.openGuide(portal)
            // The window starts at this offset, and the test maps label k to offset plus k half
            // hours.
            val offset = EpgTimeMgr.getInstance().timeOffset
            val labels = listOf(R.id.epg_grid_time0, R.id.epg_grid_time1, R.id.epg_grid_time2, R.id.epg_grid_time3, R.id.epg_grid_time4)
                .map { guide.requireView().findViewById<TextView>(it) }
            fun rows() = (0 until guide.gridView.childCount).mapNotNull { guide.gridView.getChildAt(it) as? EpgGridRowView }
            fun row(name: String) = rows().single { it.channelNameView.text.toString() == name }
            // Keeps cells starting from offset through offset + 4 half hours and exactly on a half
            // hour, so the label index later lies in 0..4. For example, a cell at offset + 60
            // minutes maps to label 2.
            fun onHalfHour(row: EpgGridRowView) = (0 until row.epgRowLayout.childCount)
                .mapNotNull { row.epgRowLayout.getChildAt(it) as? EpgGridItemViewNormal }
                .filter { it.startTimeMs >= offset && it.startTimeMs <= offset + 4 * EpgGridFragment.HALF_HOUR && it.startTimeMs % EpgGridFragment.HALF_HOUR == 0L }
            // Waits until both rows exist and each has at least one such cell, so the loops below
            // never pass with nothing checked.
            idleUntil { rows().map { it.channelNameView.text.toString() }.containsAll(listOf("News One", "News Two")) &&
                onHalfHour(row("News One")).isNotEmpty() && onHalfHour(row("News Two")).isNotEmpty() }
            // Idles a further second before any positions are read.
            LiveStart.idleFor(1_000)

            // getLocationInWindow fills an [x, y] pair. Only x is compared, since cells and labels
            // sit on different rows.
            fun x(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
            assertEquals(View.VISIBLE, row("News One").catchupIconView.visibility)
            assertTrue(listOf(row("News Two").favIconView, row("News Two").lockIconView, row("News Two").catchupIconView).all { it.visibility == View.GONE })
            for (name in listOf("News One", "News Two")) {
                for (cell in onHalfHour(row(name))) {
                    val label = labels[((cell.startTimeMs - offset) / EpgGridFragment.HALF_HOUR).toInt()]
                    assertTrue("$name ${cell.epg!!.name} at x=${x(cell)}, its label ${label.text} at x=${x(label)}", abs(x(cell) - x(label)) <= 4)
                }
            }
        } finally {
            // Stops the portal whatever the outcome of the assertions.
            portal.stop()
        }
    }
}
