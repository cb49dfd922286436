/*
 * Drives auto frame rate from setting to display request under Robolectric. The companion sets up
 * a display offering 60 and 50 Hz and a pass-through AVC decoder. Three shadows supply the vendor
 * display-mode service before the app's onCreate, a SurfaceView holder with a usable Surface, and
 * a Surface that records each setFrameRate call. The test turns the movie setting on, plays Laugh
 * Lines, waits until the AFR manager leaves its idle state, then checks the requested and
 * converted rates and the recorded display requests.
 */
package tv.solvinia.mol3.vod.ui.playback

import afr.AfrBinder
import afr.AfrState
import afr.vendor.DisplayModeServiceStandIn
import android.app.Application
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.display.DisplayManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSurface
import org.robolectric.shadows.ShadowSurfaceView
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * Auto frame rate for movies: with the setting on and the box's display-mode service there, the
 * movie Laugh Lines (25 fps) starts, and at its first frame the display is asked for 50 Hz, the
 * mode the display offers for 25 fps content (it offers 60 and 50 Hz and runs at 60).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [MovieFrameRateTest.DisplayServiceBox::class, MovieFrameRateTest.ShownSurfaceView::class, MovieFrameRateTest.FrameRateSurface::class],
    qualifiers = "w960dp-h540dp-land",
)
class MovieFrameRateTest {

    @Test
    fun firstFrameAsksTheDisplayForTheMoviesRate() {
        // Runs before the portal and any screen start, so the extra display mode and the decoder
        // are registered when the player first looks for them.
        displayAndDecoder()

        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            // The binder was registered by DisplayServiceBox before the app's onCreate; if it is
            // still null here, the rate checks below cannot pass.
            assertNotNull("display-mode service bound at the app's start", AfrBinder.service)
            // The player settings' switch "auto frame rate" for movies, on.
            Preferences.setIntPref(1, AfrSection.VOD.key)

            val activity = VodAccount.openCategory("movie", "Comedy")
            VodAccount.openCard(activity, "Laugh Lines", press = true)
            VodAccount.play(activity, activity.getString(R.string.watch))
            // The wait ends once the manager's state is anything but idle; the describe text shows
            // the state and the recorded requests.
            VodAccount.idleUntil(describe = { "${activity.afrManager.state} ${FrameRateSurface.requests}" }) {
                activity.afrManager.state.state != AfrState.STATE_IDLE
            }

            assertEquals(AfrState.STATE_ENABLED, activity.afrManager.state.state)
            // The movie's 25 fps is the requested rate.
            assertEquals(25.0, activity.afrManager.state.requestedRate, 0.0)
            // 50 Hz is chosen because 50 = 2 × 25, while 60 is no whole multiple of 25.
            assertEquals(50.0, activity.afrManager.state.convertedRate, 0.0)
            // Only requests with CHANGE_FRAME_RATE_ALWAYS are compared, so calls made with another
            // strategy are left out; exactly one 50 Hz request may remain.
            assertEquals(listOf(Triple(50f, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT, Surface.CHANGE_FRAME_RATE_ALWAYS)),
                FrameRateSurface.requests.filter { it.third == Surface.CHANGE_FRAME_RATE_ALWAYS })
        } finally {
            portal.stop()
        }
    }

    companion object {
        /** The display runs at 60 Hz and also offers 50 Hz, at its size; an H.264 decoder passes its input through. */
        fun displayAndDecoder() {
            // The current mode is read only for its physical size, so both added modes match the
            // screen and differ only in refresh rate.
            val size = RuntimeEnvironment.getApplication().getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY).mode
            ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                Display.Mode(1, size.physicalWidth, size.physicalHeight, 60f), Display.Mode(2, size.physicalWidth, size.physicalHeight, 50f))
            // Registers test.avc.decoder advertising video/avc with flexible YUV420 output, so a
            // codec lookup for AVC finds it.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc") })
                    .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                        // One profile level, Baseline at level 4, is all the decoder claims to
                        // support.
                        profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel4 }))
                    .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
            // CodecConfig gives 65536-byte input and output buffers; the callback copies each
            // input buffer into the output unchanged.
            ShadowMediaCodec.addDecoder("test.avc.decoder", ShadowMediaCodec.CodecConfig(65536, 65536) { input, output -> output.put(input) })
        }
    }

    /** A box with the vendor's display-mode service: it is there before the app's process starts. */
    @Implements(Instrumentation::class)
    class DisplayServiceBox : ShadowInstrumentation() {
        @Implementation
        protected fun callApplicationOnCreate(app: Application) {
            // Builds and creates the service before the app's own onCreate runs.
            val service = Robolectric.buildService(DisplayModeServiceStandIn::class.java).create().get()
            // Any bindService with the BIND action in that package is answered with this service's
            // binder, so the app can bind while it starts.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent("tv.solvinia.mytvonline.afr.BIND").setPackage("tv.solvinia.mytvonline.afr"),
                ComponentName("tv.solvinia.mytvonline.afr", DisplayModeServiceStandIn::class.java.name), service.onBind(null))
            // Then hands over, through reflection with isAccessible set, to the
            // callApplicationOnCreate of the ProvidersFirstInstrumentation shadow, so that setup
            // still runs after the service is in place.
            ProvidersFirstInstrumentation::class.java.getDeclaredMethod("callApplicationOnCreate", Application::class.java)
                .apply { isAccessible = true }.invoke(ProvidersFirstInstrumentation(), app)
        }
    }

    /** The player view's surface, as the display's compositor gives it once the view is shown. */
    @Implements(SurfaceView::class)
    class ShownSurfaceView : ShadowSurfaceView() {
        /**
         * One holder per shadow, so each getHolder call on the same view returns the same Surface.
         */
        private val shown = object : FakeSurfaceHolder() {
            // A Surface over a SurfaceTexture, giving the player an object to render into and call
            // setFrameRate on.
            private val surface = Surface(SurfaceTexture(1))
            override fun getSurface(): Surface = surface
            // The surface reports 1920×1080 whatever the view's laid-out size.
            override fun getSurfaceFrame(): Rect = Rect(0, 0, 1920, 1080)
        }

        @Implementation
        override fun getHolder(): SurfaceHolder = shown
    }

    /** Surfaces record the frame rates asked of the display through them. */
    @Implements(Surface::class)
    class FrameRateSurface : ShadowSurface() {
        @Implementation
        protected fun setFrameRate(frameRate: Float, compatibility: Int, changeFrameRateStrategy: Int) {
            // The call is recorded rather than passed to the platform, so requests keeps every
            // call in order.
            requests.add(Triple(frameRate, compatibility, changeFrameRateStrategy))
        }

        companion object {
            /**
             * Kept in the companion so it outlives each shadow instance and the test reads it
             * directly; a CopyOnWriteArrayList lets calls add to it while the test reads it.
             */
            val requests = CopyOnWriteArrayList<Triple<Float, Int, Int>>()
        }
    }
}
