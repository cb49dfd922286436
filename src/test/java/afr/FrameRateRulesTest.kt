/*
 * Drives DisplayFrameRateManager end to end under Robolectric. The test writes the VOD frame-rate
 * preference, gives the default display a 60 Hz and a 24 Hz mode, and binds the display-mode
 * service through AfrBinder. It then feeds content rates to the manager and checks its state. The
 * FrameRateSurface shadow replaces Surface.setFrameRate, so each display rate the manager asks for
 * lands in one shared list that the assertions read. Requests pile up across setFrameRate calls,
 * so the size check after the second call counts the first call's request too.
 */
package afr

import afr.vendor.DisplayModeServiceStandIn
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.display.DisplayManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.Display
import android.view.Surface
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowSurface

/**
 * The display rate picked for a content rate, on a display that runs at 60 Hz and also offers 24 Hz:
 * 23.976 fps falls back to 24 Hz (no 23.976 Hz mode), which the surface asks for; 29.97 fps gets
 * 60 Hz (no 59.94 Hz mode), which the display already runs, so nothing is asked; a rate outside the
 * table fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [FrameRateRulesTest.FrameRateSurface::class])
class FrameRateRulesTest {

    @Test
    fun contentRateGetsFirstOfferedDisplayRate() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Points Preferences at the app's default preferences and an editor before setIntPref
        // writes 1 under the VOD key, the same AfrSection the manager is built for below.
        Preferences.preference = prefs
        Preferences.editor = prefs.edit()
        Preferences.setIntPref(1, AfrSection.VOD.key)
        val displays = app.getSystemService(DisplayManager::class.java)
        val size = displays.getDisplay(Display.DEFAULT_DISPLAY).mode
        // Both modes reuse the current mode's physical size, so they differ only in refresh rate,
        // with mode ids 1 and 2.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
            Display.Mode(1, size.physicalWidth, size.physicalHeight, 60f), Display.Mode(2, size.physicalWidth, size.physicalHeight, 24f))
        val service = Robolectric.buildService(DisplayModeServiceStandIn::class.java).create().get()
        // Any bindService with this package-scoped intent receives the created service's binder,
        // so AfrBinder can connect without an installed package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("tv.solvinia.mytvonline.afr.BIND").setPackage("tv.solvinia.mytvonline.afr"),
            ComponentName("tv.solvinia.mytvonline.afr", DisplayModeServiceStandIn::class.java.name), service.onBind(null))
        AfrBinder.instance.bind(app)
        // The service connection is delivered through the main looper, so the looper is drained
        // before the manager is built.
        shadowOf(Looper.getMainLooper()).idle()
        val surface = Surface(SurfaceTexture(1))
        // The lambda always hands back the one surface whose shadow records requests.
        val manager = DisplayFrameRateManager(displays, { surface }, AfrSection.VOD)

        manager.setFrameRate(23.976)
        assertEquals(AfrState.STATE_ENABLED, manager.state.state)
        assertEquals(24.0, manager.state.convertedRate, 0.0)
        assertEquals(true, manager.state.formatChanged)
        assertEquals(listOf(Triple(24f, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT, Surface.CHANGE_FRAME_RATE_ALWAYS)), FrameRateSurface.requests)

        manager.setFrameRate(29.97)
        assertEquals(AfrState.STATE_ENABLED, manager.state.state)
        assertEquals(60.0, manager.state.convertedRate, 0.0)
        assertEquals(false, manager.state.formatChanged)
        assertEquals(1, FrameRateSurface.requests.size)

        manager.setFrameRate(12.5)
        assertEquals(AfrState.STATE_FAILED, manager.state.state)
        manager.release()
    }

    /** Surfaces record the frame rates asked of the display through them. */
    @Implements(Surface::class)
    class FrameRateSurface : ShadowSurface() {
        /**
         * Shadows the three-argument setFrameRate overload, which is the form the expected triple
         * reflects.
         */
        @Implementation
        protected fun setFrameRate(frameRate: Float, compatibility: Int, changeFrameRateStrategy: Int) {
            // The triple keeps rate, compatibility and change strategy in call order, matching the
            // tuple asserted after 23.976.
            requests.add(Triple(frameRate, compatibility, changeFrameRateStrategy))
        }

        companion object {
            /**
             * Held in the companion so every shadow instance appends to one list, and nothing in
             * this file clears it. The exact-list check therefore expects it empty when the test
             * starts.
             */
            val requests = CopyOnWriteArrayList<Triple<Float, Int, Int>>()
        }
    }
}
