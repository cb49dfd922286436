package tv.solvinia.mol3.live.view

import afr.AfrState
import android.os.Environment
import android.view.Surface
import app.live3.LiveManager
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.playback.MovieFrameRateTest

/**
 * Auto frame rate for live TV: with the live setting on, a playlist channel at 25 fps (a DASH link) plays; once
 * the live screen has been left and comes back, the display is asked for 50 Hz, the mode it offers for 25 fps
 * content (it offers 60 and 50 Hz and runs at 60).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [MovieFrameRateTest.DisplayServiceBox::class, MovieFrameRateTest.ShownSurfaceView::class, MovieFrameRateTest.FrameRateSurface::class],
    qualifiers = "w960dp-h540dp-land-television",
)
class LiveFrameRateTest {

    @Test
    fun returningToLiveAsksTheDisplayForTheChannelsRate() {
        val app = RuntimeEnvironment.getApplication()
        MovieFrameRateTest.displayAndDecoder()

        // A playlist on the device with one channel, News One, a 720p stream at 25 fps.
        val portal = XtreamAccount.startPortal { it.replaceFirst("\"name\": \"News One\",",
            "\"name\": \"News One\", \"video\": {\"width\": 1280, \"height\": 720, \"frame_rate\": 25},") }
        try {
            FirstRun.done(app)
            val playlist = File(Environment.getExternalStorageDirectory(), "news.m3u")
            playlist.writeText("#EXTM3U\n#EXTINF:-1 group-title=\"News\",News One\n${portal.baseUrl}/live/alice/secret/101.mpd?token=1\n")
            val manager = XtreamAccount.openContentManager(3).get()
            XtreamAccount.submitPlaylistForm(manager, "News", playlist.path, portal.baseUrl + "/epg.xml")
            XtreamAccount.idleUntil { XtreamAccount.connectResult(manager) != null }
            // The player settings' switch "auto frame rate" for live TV, on.
            Preferences.setIntPref(1, AfrSection.LIVE.key)
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.endsWith("/live/alice/secret/101.mpd?token=1") }
            // The player's clock runs on as it plays.
            VodAccount.idleUntil { LiveManager.instance.frameRateGetter.frameRate == 25.0 }

            // Away (the home screen) and back.
            LiveStart.controller.pause().stop().restart().start().resume()
            VodAccount.idleUntil(describe = { "${live.afrManager.state} ${MovieFrameRateTest.FrameRateSurface.requests}" }) {
                live.afrManager.state.state != AfrState.STATE_IDLE
            }

            assertEquals(AfrState.STATE_ENABLED, live.afrManager.state.state)
            assertEquals(25.0, live.afrManager.state.requestedRate, 0.0)
            assertEquals(50.0, live.afrManager.state.convertedRate, 0.0)
            assertEquals(listOf(50f), MovieFrameRateTest.FrameRateSurface.requests
                .filter { it.third == Surface.CHANGE_FRAME_RATE_ALWAYS }.map { it.first })
        } finally {
            portal.stop()
        }
    }
}
