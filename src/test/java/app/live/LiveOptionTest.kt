/*
 * Starts playback from a portal, then picks an aspect ratio twice through the options dialog.
 * After each choice it checks the stored preference, or the resolver's current value, and the
 * resize mode of the player view.
 */
package app.live

import android.view.View
import app.aspect.AspectRatio
import app.live.list.OptionListAdapter
import app.prefs.Preferences
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart

/**
 * The live options (red key): aspect ratio > Full is stored and the live picture fills the
 * screen; 16:9 fits it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveOptionTest {

    @Test
    fun aspectRatioChosenInOptionsAppliesToLivePicture() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            // The player view is taken once, so both checks read the same view after each choice.
            val picture = live.getLiveTvView().exoPlayerView

            fun choose(ratio: AspectRatio) {
                // The menu: audio track, subtitle, (sync), aspect ratio, ...; aspect ratio opens its list.
                val (dialog, options) = LiveStart.openOption(live, 4)
                assertEquals(View.VISIBLE, options.visibility)
                val ratios = (options.adapter as OptionListAdapter).options
                // The list must show every AspectRatio label, in the enum's order.
                assertEquals(AspectRatio.values().map { live.getString(it.labelRes) }, ratios.map { it.text })
                // The row is found by its option value, not by a fixed position.
                LiveStart.clickRow(options, ratios.indexOfFirst { it.option == ratio.value })
                // The dialog is closed and idled away, so the next openOption starts from a fresh
                // dialog.
                dialog.dismiss()
                XtreamAccount.idle()
            }

            choose(AspectRatio.FULL)
            assertEquals(AspectRatio.FULL.value, Preferences.getIntPref(2, "pref_live_video_format"))
            // Full maps to RESIZE_MODE_FILL, which stretches the picture to the screen.
            assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, picture.resizeMode)
            choose(AspectRatio.RATIO_16_9)
            // The second choice is checked through the resolver instead of the raw preference.
            assertEquals(AspectRatio.RATIO_16_9, AspectRatio.AspectRatioResolver.current())
            assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, picture.resizeMode)
        } finally {
            portal.stop()
        }
    }
}
