package tv.solvinia.mol3.vod.ui.series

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

/**
 * Settings > Player options > Resume playback > "Resume": an episode with a saved position then
 * plays on from it at once, without the resume question the default ("ask at startup") puts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class ResumeSettingTest {

    @Test
    fun resumeChosenInPlayerOptionsPlaysAnEpisodeOnFromItsSavedPosition() {
        val portal = XtreamAccount.startPortalDamaged("8101")
        try {
            XtreamAccount.add(portal)

            // The episode played once, 12 minutes in.
            val watched = 12 * 60_000L
            val expected = VodAccount.watchArrival(portal, watched)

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
            val again = VodAccount.playArrival()
            val resumed = VodAccount.streamScreen(again) as PlaybackFragment
            VodAccount.idleUntil(describe = { uriOf(resumed) }) { uriOf(resumed) == expected }
            val wrapper = resumed.viewModel.playbackWrapperState.value
            assertEquals(watched, wrapper.startTimeMs)
            assertFalse(wrapper.needToAsk)
            // The resume question is a CheckboxDialog; the player's error dialog (the file damaged) shares its tag.
            assertFalse(resumed.parentFragmentManager.findFragmentByTag("TwoButtonDialog") is CheckboxDialog)
            assertEquals(watched, (resumed.viewModel.getController().value as ExoPlayerController).player.currentPosition)
        } finally {
            portal.stop()
        }
    }

    companion object {
        /** PlayerOptionsFragment's id of the resume-playback row. */
        private const val RESUME_PLAYBACK_ID = 1001
    }
}
