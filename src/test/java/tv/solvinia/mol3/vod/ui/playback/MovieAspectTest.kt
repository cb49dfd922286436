/*
 * Checks that a stored aspect ratio reaches the player when a movie starts. The test writes 4:3
 * into the video-format preference, opens Fast Road from the Action category, then finds the
 * AspectRatioFrameLayout inside the controller's view and measures it in a 960×540 box, so the
 * width it settles on shows the ratio it applies.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.view.View
import android.view.ViewGroup
import app.aspect.AspectRatio
import app.prefs.Preferences
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * The aspect ratio chosen earlier in the player's options (stored as the video format) is applied
 * when a movie starts: with 4:3 stored, the player's picture frame is 4:3 inside a 16:9 screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieAspectTest {

    @Test
    fun storedRatioAppliedWhenMovieStarts() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            // Written before any screen opens, so the value is already stored when the player
            // reads it at start.
            Preferences.setIntPref(AspectRatio.RATIO_4_3.value, "pref_live_video_format")
            val activity = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(activity, "Fast Road", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))

            val frame = contentFrame(playback.viewModel.getController().value.view)
            // In FIT mode the frame keeps the whole picture inside its bounds and shrinks one side
            // to match the ratio, rather than cropping.
            assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, frame.resizeMode)
            val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
            // EXACTLY specs give the frame a 16:9 box; with a narrower ratio it keeps the full
            // height and narrows the width.
            frame.measure(exactly(960), exactly(540))
            // For a ratio of 4/3 this is 540 × 4 / 3 = 720; toInt drops any fraction.
            assertEquals((540 * AspectRatio.RATIO_4_3.ratio).toInt(), frame.measuredWidth)
            assertEquals(540, frame.measuredHeight)
        } finally {
            // In finally, so a failed assertion still stops the portal's server.
            portal.stop()
        }
    }

    /** The player view's picture frame. */
    private fun contentFrame(view: View): AspectRatioFrameLayout =
        if (view is AspectRatioFrameLayout) view
        else (0 until (view as ViewGroup).childCount).firstNotNullOf { i ->
            (view.getChildAt(i) as? ViewGroup)?.let { runCatching { contentFrame(it) }.getOrNull() }
        }
}
