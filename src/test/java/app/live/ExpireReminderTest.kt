package app.live

import app.dialog3.OneButtonDialogFragment
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * An Xtream account that expires in 5 days: three seconds after the live screen opens, the expiry reminder names it
 * with its days left and the next reminder (at 3 days, in 2); OK records the reminder for that expiry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class ExpireReminderTest {

    @Test
    fun remindsOfAccountExpiringInFiveDays() {
        // The portal stand-in's data with alice's exp_date at noon five days from today.
        val day = 86400L
        val exp = (System.currentTimeMillis() / 1000 / day + 5) * day + day / 2
        val portal = XtreamAccount.startPortal { it.replaceFirst("\"exp_date\": \"1924992000\"", "\"exp_date\": \"$exp\"") }
        try {
            val app = RuntimeEnvironment.getApplication()
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            LiveStart.idleFor(3500)
            val dialog = { live.supportFragmentManager.findFragmentByTag("OneButtonDialog") as? OneButtonDialogFragment }
            XtreamAccount.idleUntil { dialog()?.messageView != null }
            val shown = dialog()!!
            val message = shown.messageView!!.text.toString()
            val lines = message.split("\n")
            assertEquals(app.getString(R.string.will_expired_in_days, "Alice", 5), lines[0])
            assertEquals(app.getString(R.string.next_reminder_in_days, 2), lines[2])
            assertEquals("1/1", lines.last())

            // OK closes it and records the reminder (5 days, for this expiry time).
            shown.firstButton.performClick()
            XtreamAccount.idle()
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" } as PtServer
            assertEquals(5, server.lastExpireRemindDays)
            assertEquals(exp * 1000, server.lastRemindedExpireTimeMs)
            XtreamAccount.idleUntil {
                XtreamAccount.offMain { MolProvider.getEtcDatabase().serverDao().getServer(server.id).expireNotifyTime } == "5_${exp * 1000}"
            }
        } finally {
            portal.stop()
        }
    }
}
