package tv.solvinia.mol3.sports

import tv.solvinia.mol3.FirstRun
import android.content.ComponentName
import android.os.Looper
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
class SportsTest : SportsScreenTest() {

    @Test
    fun showsLeaguesTeamsAndTodaysMatchesFromTheRelay() {
        // the league's card among the popular leagues; pressing it opens the league with its teams
        val activity = openLeague()
        idleUntil { shownWithText(activity, "Northport") != null }
        // its schedule opens on today's matches (the stand-in's league plays four today; the narrow test screen shows three)
        clickItem(shownWithText(activity, activity.getString(R.string.schedule))!!)
        idleUntil { shownMatches(activity.window.decorView) > 0 }
    }
}
