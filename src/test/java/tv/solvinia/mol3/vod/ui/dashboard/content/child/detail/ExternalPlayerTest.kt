/*
 * Registers a player activity in Robolectric's package manager with a view filter for http and
 * https video, and saves it through ExternalPlayerResolver as the selected player. It then opens a
 * movie and presses Watch. Started intents are polled until one targets that component, and its
 * action, type and stream URL are checked.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import app.externalplayer.ExternalPlayerResolver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * With an external VOD player chosen in the settings, a movie's Watch starts that player's
 * activity on the movie's stream URL instead of the built-in player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class ExternalPlayerTest {

    @Test
    fun watchStartsTheChosenExternalPlayer() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            // A video player app installed on the device, chosen as the external VOD player.
            val app = RuntimeEnvironment.getApplication()
            val player = ComponentName("org.example.videoplayer", "org.example.videoplayer.PlayerActivity")
            val pm = shadowOf(app.packageManager)
            // The activity must be known to the package manager before an intent filter can be
            // attached to it.
            pm.addActivityIfNotPresent(player)
            pm.addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
                addDataScheme("https")
                addDataType("video/*")
            })
            val resolver = ExternalPlayerResolver(app.packageManager)
            // single() requires the resolver to find exactly one matching player, so the test
            // fails if there is none or more than one.
            ExternalPlayerResolver.saveSelectedPlayer(resolver.queryExternalPlayers().single())
            assertEquals(player.className, resolver.findSelectedPlayer()!!.activityInfo.name)

            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Fast Road", press = true)
            val watch = activity.getString(R.string.watch)
            VodAccount.pressShown(root, watch)

            val shadowApp = shadowOf(app)
            var started: Intent? = null
            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) {
                // Each call to nextStartedActivity takes one intent off the queue, and intents for
                // other components are dropped. The elvis keeps the first match, so later passes
                // do not overwrite it.
                started = started ?: shadowApp.nextStartedActivity?.takeIf { it.component == player }
                started != null
            }
            assertEquals(Intent.ACTION_VIEW, started!!.action)
            assertEquals("video/*", started!!.type)
            // trimEnd removes a trailing slash from baseUrl, so joining it with the path never
            // gives a double slash.
            assertEquals(portal.baseUrl.trimEnd('/') + "/movie/alice/secret/5001.mp4", started!!.dataString)
        } finally {
            portal.stop()
        }
    }
}
