package tv.solvinia.mol3.vod.ui.series

import android.view.View
import android.view.ViewGroup
import app.dialog.list.ListDialog
import app.player.ExoPlayerController
import dialog.CheckboxDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.PlayerOptionsFragment
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.uriOf
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

/**
 * Settings > Player options > Resume playback > "Resume": an episode with a saved position then
 * plays on from it at once, without the resume question the default ("ask at startup") puts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class ResumeSettingTest {

    @Test
    fun resumeChosenInPlayerOptionsPlaysAnEpisodeOnFromItsSavedPosition() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val expected = portal.baseUrl.trimEnd('/') + "/series/alice/secret/8101.mp4"

            // The episode played once; Robolectric decodes no video, so the player ends in its error state.
            val first = playArrival()
            val playback = VodAccount.streamScreen(first) as PlaybackFragment
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == expected }
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is PlaybackViewModel.UiPlaybackState.Error
            }
            VodAccount.idle()
            // As if 12 minutes in: the player's history tick saves the position.
            val watched = 12 * 60_000L
            kotlinx.coroutines.runBlocking {
                playback.viewModel.getPlaybackProvider().savePlaybackPosition(
                    playback.viewModel.playbackWrapperState.value.playback, watched, 45 * 60_000L, 0L)
            }
            first.finish()
            VodAccount.idle()

            // Settings, as the main menu opens it: Player options > Resume playback > "Resume".
            val settings = SettingsScreen.open(RuntimeEnvironment.getApplication())
            SettingsScreen.clickRow(settings, 0)
            val player = settings.supportFragmentManager.findFragmentById(R.id.setting_list_container) as PlayerOptionsFragment
            SettingsScreen.clickRow(settings, player.getPosition(RESUME_PLAYBACK_ID))
            val dialog = settings.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog
            SettingsScreen.clickRow(dialog.gridView, 0) // "Resume"
            settings.finish()
            VodAccount.idle()

            // The episode again: it starts at the saved position, and nothing asks.
            val again = playArrival()
            val resumed = VodAccount.streamScreen(again) as PlaybackFragment
            VodAccount.idleUntil(describe = { uriOf(resumed) }) { uriOf(resumed) == expected }
            val wrapper = resumed.viewModel.playbackWrapperState.value
            assertEquals(watched, wrapper.startTimeMs)
            assertFalse(wrapper.needToAsk)
            // The resume question is a CheckboxDialog; the player's error dialog (no decoding here) shares its tag.
            assertFalse(resumed.parentFragmentManager.findFragmentByTag("TwoButtonDialog") is CheckboxDialog)
            assertEquals(watched, (resumed.viewModel.getController().value as ExoPlayerController).player.currentPosition)
        } finally {
            portal.stop()
        }
    }

    /** Series > Drama > Harbour Town > all episodes > Season 1 > "Arrival" pressed; the activity, its player screen open. */
    private fun playArrival(): tv.solvinia.mol3.vod.ui.StreamActivity {
        val activity = VodAccount.openCategory(app.content.ContentType2.EmptyContent2.name, "Drama")
        val root = activity.window.decorView
        VodAccount.openCard(activity, "Harbour Town", press = true)
        VodAccount.pressShown(root, activity.getString(R.string.all_episodes))
        VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is SeriesHostFragment }
        VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { VodAccount.shownWithText(root, "Season 1") != null }
        VodAccount.clickItem(VodAccount.shownWithText(root, "Season 1")!!)
        VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { withText(root, "Arrival") != null }
        VodAccount.clickItem(withText(root, "Arrival")!!)
        VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is PlaybackFragment }
        return activity
    }

    /** The text view (shown or not) holding exactly this text. */
    private fun withText(v: View, text: String): View? = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { withText(v.getChildAt(it), text) }
        else -> null
    }

    companion object {
        /** PlayerOptionsFragment's id of the resume-playback row. */
        private const val RESUME_PLAYBACK_ID = 1001
    }
}
