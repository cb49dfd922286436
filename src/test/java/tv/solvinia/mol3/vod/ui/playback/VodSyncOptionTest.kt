package tv.solvinia.mol3.vod.ui.playback

import android.view.View
import android.widget.TextView
import app.dialog3.DelayPickerDialog
import app.dialog3.DelayType
import app.player.ExoPlayerController
import com.google.android.exoplayer2.VendorPlayerAdditions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.idle
import tv.solvinia.mol3.vod.VodAccount.idleUntil

/**
 * While the movie Lisbon Nights plays, the player's synchronization option opens the delay picker
 * on the audio and subtitle delays: two + steps of the audio delay (100 ms) and one - step of the
 * subtitle delay (-50 ms) reach the player's renderers (audio offset -100 ms; the text offset
 * follows the audio's +100 ms and takes the subtitle's +50 ms), and the picker opens again on the
 * delays set. The control bar's centre key then plays the paused movie again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class VodSyncOptionTest {

    @Test
    fun audioAndSubtitleDelaysChosenInPlayerOptionsReachPlayer() {
        VodAccount.addMp2Decoder()
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Comedy")
            VodAccount.openCard(activity, "Lisbon Nights", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            val controller = playback.viewModel.getController().value as ExoPlayerController
            // The stand-in's movie stream is short: once the player is given it, it is held paused
            // while its tracks are read and the option used.
            idleUntil { controller.player.currentMediaItem != null }
            controller.pause()
            idleUntil(describe = { controller.getTracks(451) }) { (controller.getTracks(451)?.size ?: 0) == 2 }
            val sync = playback.titleLayout.optionButtonLayout.synchronizationButton

            fun openPicker(): DelayPickerDialog {
                assertEquals(View.VISIBLE, sync.visibility)
                sync.performClick()
                idle()
                return playback.parentFragmentManager.findFragmentByTag("DelayPickerDialog") as DelayPickerDialog
            }

            val picker = openPicker()
            val root = picker.requireView()
            val value = root.findViewById<TextView>(R.id.dialog_offset_value)
            val audioButton = root.findViewById<View>(R.id.dialog_offset_audio_button)
            val subtitleButton = root.findViewById<View>(R.id.dialog_offset_subtitle_button)
            assertEquals(View.VISIBLE, audioButton.visibility)
            assertEquals(View.VISIBLE, subtitleButton.visibility)
            // The picker opens on the audio delay, its toggle focused.
            assertEquals(DelayType.AUDIO, picker.selectedType)
            root.findViewById<View>(R.id.dialog_offset_plus).performClick()
            root.findViewById<View>(R.id.dialog_offset_plus).performClick()
            assertEquals("100 ", value.text.toString())
            assertEquals(-100_000L, VendorPlayerAdditions.getOffsetCurrentAudioRenderer(controller.player))
            assertTrue(audioButton.isSelected)
            subtitleButton.requestFocus()
            assertEquals(DelayType.Subtitle, picker.selectedType)
            // The focused subtitle toggle is the selected one; the audio toggle is not.
            assertTrue(subtitleButton.isSelected)
            assertFalse(audioButton.isSelected)
            root.findViewById<View>(R.id.dialog_offset_minus).performClick()
            assertEquals("-50 ", value.text.toString())

            assertEquals(-100_000L, VendorPlayerAdditions.getOffsetCurrentAudioRenderer(controller.player))
            assertEquals(150_000L, VendorPlayerAdditions.getOffsetTextRenderer(controller.player))

            picker.dismiss()
            idle()
            val again = openPicker()
            assertEquals("100 ", again.requireView().findViewById<TextView>(R.id.dialog_offset_value).text.toString())
            again.requireView().findViewById<View>(R.id.dialog_offset_subtitle_button).requestFocus()
            assertEquals("-50 ", again.requireView().findViewById<TextView>(R.id.dialog_offset_value).text.toString())

            // The control bar's centre key plays the paused movie again.
            again.dismiss()
            idle()
            playback.controllerBar.seekBar.performClick()
            idle()
            assertTrue(controller.player.playWhenReady)
        } finally {
            portal.stop()
        }
    }
}
