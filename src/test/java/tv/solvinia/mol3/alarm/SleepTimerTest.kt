package tv.solvinia.mol3.alarm

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import java.time.Duration

/**
 * The sleep timer as the live screen's sleep key (F6) drives it: a second press within five
 * seconds steps it by ten minutes, past 120 it turns off; when it runs out, TurnOffActivity counts
 * down a minute and asks the device to turn off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class SleepTimerTest {

    @Test
    fun sleepKeyStepsTimerAndTurnOffFollows() {
        val app = RuntimeEnvironment.getApplication() as MyTvOnlineApp
        FirstRun.done(app)
        // The app in the foreground, as with the live screen shown.
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppLifeCycleObserver.started)
        val timer = app.sleepTimerManager.sleepTimer

        // First press only shows the state; the next ones, each within five seconds, step it.
        timer.updateSleep(app)
        assertEquals("sleep off", ShadowToast.getTextOfLatestToast().toString())
        for (minutes in 10..120 step 10) {
            timer.updateSleep(app)
            assertEquals("sleep $minutes min", ShadowToast.getTextOfLatestToast().toString())
        }
        timer.updateSleep(app)
        assertEquals("sleep off", ShadowToast.getTextOfLatestToast().toString())
        assertEquals(0L, timer.sleepEndTime)
        timer.updateSleep(app)
        assertEquals("sleep 10 min", ShadowToast.getTextOfLatestToast().toString())

        // Ten minutes later the turn-off screen opens for the sleep timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        val turnOff = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == TurnOffActivity::class.java.name }
        assertEquals(1, turnOff.getIntExtra("TurnOffActivity.EXTRA_TURN_OFF_REASON", -1))
        val activity = Robolectric.buildActivity(TurnOffActivity::class.java, turnOff).setup().get()
        assertEquals("Reason: " + app.getString(tv.solvinia.mol3.real3.R.string.sleep_timer), activity.dialogMessage.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("30", activity.dialogMessageSub.text.toString())
        assertFalse(shadowOf(app).broadcastIntents.any { it.action == ACTION_TURN_OFF })

        // A minute on, the device is asked to turn off and the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ACTION_TURN_OFF })
        assertTrue(activity.isFinishing)
    }

    companion object {
        const val ACTION_TURN_OFF = "tv.solvinia.mol3.ACTION_MOL2_PLAYBACK_LIMIT"
    }
}
