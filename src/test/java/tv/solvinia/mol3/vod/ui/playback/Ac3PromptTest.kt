package tv.solvinia.mol3.vod.ui.playback

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dialog3.Ac3AlertDialog
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * A movie whose only audio is AC-3 (the portal's Night Watch) with the audio codec package not
 * installed: the player screen asks to download the codec; OK opens the device's market app on
 * the audio optimizer package.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class Ac3PromptTest {

    @Test
    fun ac3MovieAsksForTheCodecAndOpensTheMarket() {
        val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json"))
        portal.start()
        try {
            XtreamAccount.add(portal)
            // The vendor's market app, as installed on the device.
            val app = RuntimeEnvironment.getApplication()
            val market = ComponentName("com.market.dvb.dvbmarket", "com.market.dvb.dvbmarket.MainActivity")
            val pm = shadowOf(app.packageManager)
            pm.addActivityIfNotPresent(market)
            pm.addIntentFilterForActivity(market, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

            val activity = VodAccount.openCategory("movie", "Action")
            // The stand-in's movie stream is short and the player screen closes at its end (taking
            // its dialog with it), so the prompt is answered as soon as it shows.
            var prompt: Ac3AlertDialog? = null
            var texts: List<String> = emptyList()
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    if (f is Ac3AlertDialog && prompt == null) {
                        prompt = f
                        texts = listOf(f.messageView.text.toString(), f.checkboxText.text.toString(), f.firstButton.text.toString())
                        f.firstButton.performClick()
                    }
                }
            }, true)
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Night Watch", press = true)
            // The Watch action (the title "Night Watch" holds the word too).
            val watch = activity.getString(R.string.watch)
            fun watchAction(): View? {
                val found = ArrayList<View>()
                root.findViewsWithText(found, watch, View.FIND_VIEWS_WITH_TEXT)
                return found.firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == watch }
            }
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { watchAction() != null }
            VodAccount.clickItem(watchAction()!!)

            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { prompt != null }
            assertEquals(
                listOf(activity.getString(R.string.ac3_content_alert), activity.getString(R.string.do_not_show_again), activity.getString(R.string.ok)),
                texts
            )
            // OK: the market app opens on the audio codec package, and the prompt closes.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.packageName == market.packageName }!!
            assertEquals(market, started.component)
            assertEquals("com.audio.xyz.audiooptimizer", started.getStringExtra("key_download_package"))
            VodAccount.idleUntil { !prompt!!.isAdded }
            assertFalse(prompt!!.isAdded)
        } finally {
            portal.stop()
        }
    }
}
