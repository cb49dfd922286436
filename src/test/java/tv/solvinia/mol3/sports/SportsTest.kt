package tv.solvinia.mol3.sports

import tv.solvinia.mol3.FirstRun
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.GridItemViewMatch

/**
 * The sports screen as a user opens it from the main menu over live TV: it loads the sports caches
 * from the sports relay (here the stand-in) and shows the popular leagues the data holds; a league
 * shows its teams, and its schedule today's matches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class SportsTest {
    private val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root", ".."), "stubs/portal/data/portal.json"))

    @Before
    fun setUp() {
        portal.start()
        portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        // The sports alarm service the app started at launch: Android creates it, and it binds to itself.
        val alarmService = Robolectric.buildService(SportsAlarmService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SportsAlarmService::class.java), alarmService.get().onBind(null))
        alarmService.create()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = portal.stop()

    @Test
    fun showsLeaguesTeamsAndTodaysMatchesFromTheRelay() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SportsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val activity = Robolectric.buildActivity(SportsActivity::class.java, intent).setup().get()
        // the league's card among the popular leagues; pressing it opens the league with its teams
        idleUntil { shownWithText(activity, "Stand-in Premier League") != null }
        clickItem(shownWithText(activity, "Stand-in Premier League")!!)
        idleUntil { shownWithText(activity, "Northport") != null }
        // its schedule opens on today's matches (the stand-in's league plays four today; the narrow test screen shows three)
        clickItem(shownWithText(activity, activity.getString(R.string.schedule))!!)
        idleUntil { shownMatches(activity.window.decorView) > 0 }
    }

    /** Presses the grid item (the view whose parent is the row's grid) that holds this view. */
    private fun clickItem(view: android.view.View) {
        var item = view
        while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as android.view.View
        item.performClick()
    }

    private fun shownMatches(v: android.view.View): Int =
        (if (v is GridItemViewMatch && v.isShown) 1 else 0) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { shownMatches(g.getChildAt(it)) } } ?: 0)

    private fun shownWithText(activity: SportsActivity, text: String): android.view.View? {
        val found = ArrayList<android.view.View>()
        activity.window.decorView.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull { it.isShown }
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
