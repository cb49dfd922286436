package app.live3

import app.dialog3.PinEntryDialogFragment
import app.listeners.MultiActionListener
import app.live2.ChannelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.setting.SettingsActivity
import app.dialog3.PinPad.type

/**
 * A locked channel tuned asks for the PIN before it plays: a wrong PIN leaves it locked, the lock
 * PIN (0000 on a new install) unlocks it for this tuning.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class LockChannelTest {

    @Test
    fun lockedChannelNeedsTheLockPin() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val channel = FirstRun.tunerChannels("News").single()
        val group = LiveManager.instance.channelMgr.tunerGroups.getGroup(ChannelType.TV)!!
        channel.updateLocked(true)

        val live = LiveManager.instance
        live.changeChannel(channel, group)
        assertTrue(live.lockChannelController.needPinCheck(channel))

        // The PIN dialog as a locked channel's preview asks for it.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        var opened = false
        activity.showPinDialog(activity.window.decorView, MultiActionListener(18, channel, { opened = true }), null, 2)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("PinDialogFragment") as PinEntryDialogFragment
        type(dialog, "1234")
        assertFalse(opened)
        assertTrue(live.lockChannelController.needPinCheck(channel))
        type(dialog, "0000")
        assertTrue(opened)
        assertFalse(live.lockChannelController.needPinCheck(channel))
        assertEquals(3, live.lockChannelController.lockData.state)
    }
}
