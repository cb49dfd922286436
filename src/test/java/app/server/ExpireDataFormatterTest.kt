package app.server

import app.live.group.GroupDisplayMode
import app.live.group.StalkerServer
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R

/** The expiry a source shows and is reminded of: more than a week, a week or less, three days or less, expired, unlimited. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ExpireDataFormatterTest {

    private fun server(expireTime: String) = StalkerServer(
        PtServer.ServerConfig(
            1, 2, "Alice", "http://portal/c/", GroupDisplayMode.NORMAL, 0L, 0, true, "", "",
            "00:1A:79:00:00:01", "", arrayListOf("", ""), "", "", "active", expireTime, "", false, false, 0L
        )
    )

    private fun inDays(days: Int): String {
        val today = System.currentTimeMillis() / 86_400_000L
        return ((today + days) * 86_400_000L + 43_200_000L).toString()
    }

    @Test
    fun expiryStatesByDaysLeft() {
        val app = RuntimeEnvironment.getApplication()
        // The live player the start makes (the app's onTerminate releases it).
        LiveManager.instance.createPlayer(app)
        val formatter = ExpireDataFormatter(app)
        assertEquals(3, formatter.describeExpiry(server(inDays(8))).state)
        val week = formatter.describeExpiry(server(inDays(7)))
        assertEquals(4, week.state)
        assertEquals(7, week.remainingDays)
        assertEquals(R.color.expire_date_text_notice, week.expireDateTextColor)
        assertEquals(5, formatter.describeExpiry(server(inDays(3))).state)
        // Today still counts as three days or less, not expired.
        assertEquals(5, formatter.describeExpiry(server(inDays(0))).state)
        val expired = formatter.describeExpiry(server(inDays(-1)))
        assertEquals(6, expired.state)
        assertEquals(app.getString(R.string.expired).uppercase(), expired.title)
        val unlimited = formatter.describeExpiry(server("Unlimited"))
        assertEquals(2, unlimited.state)
        assertEquals(app.getString(R.string.unlimited), unlimited.expireDate)
    }
}
