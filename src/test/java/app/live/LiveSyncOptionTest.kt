/*
 * Starts live TV on stream 101, opens the delay picker from the red-key options, and reads the
 * audio renderer offset of the ExoPlayer inside the live player's zapper after each step. Closing
 * and reopening the picker shows that the delay set is kept, and a minus step brings the offset
 * back.
 */
package app.live

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.dialog3.DelayPickerDialog
import app.live.list.OptionListAdapter
import app.live3.LiveManager
import com.google.android.exoplayer2.VendorPlayerAdditions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import player.LivePlayer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * The live options' synchronization: each + step of the delay picker (50 ms) delays the live
 * player's audio, its audio renderer offset moving back by the step; the picker opens again on
 * the delay set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveSyncOptionTest {

    @Test
    fun delayPickerStepMovesLiveAudioRendererOffset() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.contains("/101.") }
            // The ExoPlayer instance whose audio renderer offset the asserts read.
            val exoPlayer = (LiveManager.getLivePlayer() as LivePlayer).zapper.livePlayer

            fun openPicker(): DelayPickerDialog {
                // The red key opens LiveOptionDialog, whose menu lists the options.
                LiveStart.press(live, KeyEvent.KEYCODE_PROG_RED)
                val dialog = live.supportFragmentManager.findFragmentByTag("LiveOptionDialog") as LiveOptionDialog
                val menu = dialog.requireView().findViewById<LiveVerticalGridView>(R.id.menu_vertical_grid)
                // 3: synchronization, offered for TV streams.
                val sync = (menu.adapter as OptionListAdapter).options.indexOfFirst { it.option == 3 }
                assertTrue(sync >= 0)
                LiveStart.clickRow(menu, sync)
                XtreamAccount.idle()
                // Once the picker opens, the option menu is hidden.
                assertEquals(View.GONE, menu.visibility)
                return live.supportFragmentManager.findFragmentByTag("DelayPickerDialog") as DelayPickerDialog
            }

            val picker = openPicker()
            val value = picker.requireView().findViewById<TextView>(R.id.dialog_offset_value)
            // The label has a trailing space after the number, as the later checks also expect.
            assertEquals("0 ", value.text.toString())
            assertEquals(0L, VendorPlayerAdditions.getOffsetCurrentAudioRenderer(exoPlayer))
            val plus = picker.requireView().findViewById<View>(R.id.dialog_offset_plus)
            plus.performClick()
            assertEquals("50 ", value.text.toString())
            // One step shows 50 and moves the offset to -50_000: the shown delay times 1000, with
            // the sign flipped.
            assertEquals(-50_000L, VendorPlayerAdditions.getOffsetCurrentAudioRenderer(exoPlayer))
            plus.performClick()
            // Steps add up: 2 × 50 shown gives -100_000.
            assertEquals(-100_000L, VendorPlayerAdditions.getOffsetCurrentAudioRenderer(exoPlayer))
            // Closing the picker closes the options too; they open again on the delay set.
            picker.dismiss()
            XtreamAccount.idle()
            val again = openPicker()
            // The reopened picker shows 100, the total of the two steps.
            assertEquals("100 ", again.requireView().findViewById<TextView>(R.id.dialog_offset_value).text.toString())
            again.requireView().findViewById<View>(R.id.dialog_offset_minus).performClick()
            // Minus takes 100 back to 50, so the offset returns to -50_000.
            assertEquals(-50_000L, VendorPlayerAdditions.getOffsetCurrentAudioRenderer(exoPlayer))
        } finally {
            portal.stop()
        }
    }
}
