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
import tv.solvinia.molprovider.sports.SportsType

/** The sports screen's set-up as the app has it once started, with the sports relay's stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
abstract class SportsScreenTest {
    lateinit var alarmService: org.robolectric.android.controller.ServiceController<SportsAlarmService>
    val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root", ".."), "stubs/portal/data/portal.json"))

    @Before
    fun setUp() {
        portal.start()
        portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        // The sports alarm service the app started at launch: Android creates it, and it binds to itself.
        alarmService = Robolectric.buildService(SportsAlarmService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SportsAlarmService::class.java), alarmService.get().onBind(null))
        alarmService.create()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = portal.stop()

    /** The sports screen as the main menu's Sports entry opens it. */
    fun openSports(): SportsActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SportsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        return Robolectric.buildActivity(SportsActivity::class.java, intent).setup().get()
    }

    /** The sports screen, its popular league "Stand-in Premier League" pressed. */
    fun openLeague(): SportsActivity {
        val activity = openSports()
        idleUntil { shownWithText(activity, "Stand-in Premier League") != null }
        clickItem(shownWithText(activity, "Stand-in Premier League")!!)
        return activity
    }

    /** The league's schedule (openLeague, then Schedule) with its date buttons shown. */
    fun openLeagueSchedule(): SportsActivity {
        val activity = openLeague()
        idleUntil { shownWithText(activity, activity.getString(R.string.schedule)) != null }
        clickItem(shownWithText(activity, activity.getString(R.string.schedule))!!)
        idleUntil { activity.findViewById<android.view.View>(R.id.schedule_date_increase_btn)?.isShown == true }
        return activity
    }

    /** The sports screen, Golf pressed in the sports row, then the golf tour. */
    fun openGolfTour(): SportsActivity =
        openTour("Golf", SportsType.GOLF, "the golf tour", "Stand-in Golf Tour")

    /** The sports screen, Motorsport pressed in the sports row, then the series. */
    fun openFormulaSeries(): SportsActivity =
        openTour("Motorsport", SportsType.MOTOR_SPORTS, "the series", "Stand-in Formula Series")

    /** The sports screen, a sport pressed in the sports row, then its league or tour of this title. */
    fun openTour(sport: String, type: SportsType, what: String, title: String): SportsActivity {
        val activity = openSports()
        SportsNav.press(activity, "$sport in the sports row") { (it as? SportsViewModel.SportsItem)?.sportsType == type }
        SportsNav.press(activity, what) { (it as? SportsViewModel.LeagueItem)?.title == title }
        return activity
    }

    /** Presses the grid item (the view whose parent is the row's grid) that holds this view. */
    fun clickItem(view: android.view.View) {
        var item = view
        while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as android.view.View
        item.performClick()
    }

    fun shownMatches(v: android.view.View): Int =
        (if (v is GridItemViewMatch && v.isShown) 1 else 0) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { shownMatches(g.getChildAt(it)) } } ?: 0)

    fun shownWithText(activity: SportsActivity, text: String): android.view.View? {
        val found = ArrayList<android.view.View>()
        activity.window.decorView.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull { it.isShown }
    }

    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
