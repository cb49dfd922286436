package app.sports

import app.live3.LiveManager
import football.BaseballStat
import football.RankedPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation

/** A baseball player's batting average as the statistics list shows it: no leading zero, a perfect one kept whole. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class BaseballAverageTest {

    private fun player(average: String) = RankedPlayer(
        "", "1", "Ann", "Bell", "A. Bell", "Ann Bell", "", "", average, "0", "0", "10", "Harbour", "Harbour", "HAR", true
    )

    @Test
    fun battingAverageShownAsRead() {
        // The live player the start makes (the app's onTerminate releases it).
        LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
        val stats = BaseballStatistics()
        assertEquals(".300", stats.getPlayerValue(BaseballStat.BATTING_AVERAGE, player("0.3")))
        // One hit in one at-bat.
        assertEquals("1.000", stats.getPlayerValue(BaseballStat.BATTING_AVERAGE, player("1")))
    }
}
