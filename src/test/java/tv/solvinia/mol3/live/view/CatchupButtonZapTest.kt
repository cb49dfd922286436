package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import android.view.View
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount

/**
 * Zapping on the live screen: the info bar follows the channel tuned (the live screen passes each
 * channel change to its live fragment). Its cloud time shift button goes on channel up to News Two,
 * which has no archive, and is back on channel down to News One, which keeps one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class CatchupButtonZapTest {

    @Test
    fun catchupButtonFollowsTheTunedChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragment
            val button = fragment.buttonContainer.actionLayout.cloudTimeShiftButton

            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.contains("/102.") }
            assertEquals("News Two", LiveManager.instance.liveInfo.currentChannel?.name)
            assertEquals(View.GONE, button.visibility)

            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_DOWN)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.contains("/101.") }
            assertEquals(View.VISIBLE, button.visibility)
        } finally {
            portal.stop()
        }
    }
}
