package tv.solvinia.mol3.vod.ui.playback

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import app.codec.Track
import app.dialog.list.ListDialog
import app.player.ExoPlayerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import tv.solvinia.mol3.vod.VodAccount.row

/**
 * While the movie Lisbon Nights plays (its stream carries English and Portuguese audio and
 * subtitles), the player's audio track options list the stream's two audio tracks and the subtitle
 * options list the online subtitle search, off and the stream's two subtitles; a chosen track
 * becomes the track selector's override for its renderer, and is marked when the list opens again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class VodTrackChoiceTest {

    @Test
    fun audioAndSubtitleChosenInPlayerOptionsGoToTrackSelector() {
        VodAccount.addMp2Decoder()
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Comedy")
            VodAccount.openCard(activity, "Lisbon Nights", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            val controller = playback.viewModel.getController().value as ExoPlayerController
            // The stand-in's movie stream is short, and its end closes the player: once the player
            // is given the stream, it is held paused while its tracks are read and the options used.
            idleUntil { controller.player.currentMediaItem != null }
            controller.pause()
            idleUntil(describe = { controller.getTracks(451) }) { (controller.getTracks(451)?.size ?: 0) == 2 }
            val selector = controller.trackInfoProvider.trackSelector
            val fm = playback.parentFragmentManager
            val buttons = playback.titleLayout.optionButtonLayout

            fun open(button: View): Pair<ListDialog, List<Any?>> {
                assertEquals(View.VISIBLE, button.visibility)
                button.performClick()
                idle()
                val dialog = fm.findFragmentByTag("ListDialog") as ListDialog
                return dialog to dialog.adapter.items.map { it.data }
            }

            fun choose(dialog: ListDialog, position: Int, track: Track) {
                val groups = selector.currentMappedTrackInfo!!.getTrackGroups(track.index)
                val group = (0 until groups.length).single { g ->
                    (0 until groups[g].length).any { groups[g].getFormat(it).id == track.formatId }
                }
                row(dialog.gridView, position).performClick()
                idle()
                assertFalse(dialog.isAdded)
                val override = selector.parameters.getSelectionOverride(track.index, groups)!!
                assertEquals(group, override.groupIndex)
                assertFalse(selector.parameters.getRendererDisabled(track.index))
            }

            // Audio: the stream's two languages, in stream order; the second is chosen.
            val (audioDialog, audio) = open(buttons.audioTrackButton)
            assertEquals(listOf("en", "pt"), audio.map { (it as Track).iso639 })
            choose(audioDialog, 1, audio[1] as Track)

            // Subtitles: the online search, off, then the stream's two; Portuguese is chosen.
            val (subtitleDialog, subtitles) = open(buttons.subtitleButton)
            assertEquals(activity.getString(R.string.online_subtitle), rowText(subtitleDialog.gridView, 0))
            assertNull(subtitles[0])
            assertEquals(activity.getString(R.string.off), rowText(subtitleDialog.gridView, 1))
            assertEquals(listOf("en", "pt"), subtitles.drop(2).map { (it as Track).iso639 })
            choose(subtitleDialog, 3, subtitles[3] as Track)

            // Both choices are marked when the lists open again.
            val (again, _) = open(buttons.audioTrackButton)
            assertTrue(again.adapter.items[1].isSelected)
            again.dismiss()
            idle()
            val (subtitlesAgain, _) = open(buttons.subtitleButton)
            assertEquals(listOf(false, false, false, true), subtitlesAgain.adapter.items.map { it.isSelected })
        } finally {
            portal.stop()
        }
    }

    private fun rowText(grid: VerticalGridView, position: Int) =
        row(grid, position).findViewById<TextView>(R.id.text_view_dialog_marquee_list_item).text.toString()
}
