package tv.solvinia.mol3.vod.ui.playback

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.navigation.fragment.NavHostFragment
import app.dialog.list.ListDialog
import app.hilt.DravaBexDialogFragment
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.idle
import tv.solvinia.mol3.vod.VodAccount.idleUntil
import tv.solvinia.mol3.vod.VodAccount.row

/**
 * While the movie Fast Road plays, the player's subtitle button offers the online subtitle search;
 * it opens the online subtitle dialog on the subtitle language of the settings (French: position 1
 * of the settings' language list, as an installer preset or a restored backup stores it). BACK on
 * that first page brings the subtitle options back; choosing French and the text search shows the
 * search screen holding the playing title; a season number too long to read is taken as none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class OnlineSubtitleSearchTest {

    @Test
    fun subtitleButtonOpensOnlineSearchForThePlayingMovie() {
        val portal = XtreamAccount.startPortalDamaged("5001")
        try {
            XtreamAccount.add(portal)
            Preferences.setIntPref(1, "pref_settings_language_subtitle")
            val activity = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(activity, "Fast Road", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is PlaybackViewModel.UiPlaybackState.Error
            }
            val fm = playback.parentFragmentManager

            fun openOnlineSubtitle(): DravaBexDialogFragment {
                val options = fm.findFragmentByTag("ListDialog") as ListDialog
                assertEquals(activity.getString(R.string.online_subtitle), rowText(options.gridView, 0, R.id.text_view_dialog_marquee_list_item))
                click(options.gridView, 0)
                return fm.findFragmentByTag("DravaBexDialogFragment") as DravaBexDialogFragment
            }

            val button = playback.titleLayout.optionButtonLayout.subtitleButton
            assertTrue(button.visibility == View.VISIBLE)
            button.performClick()
            idle()
            var dialog = openOnlineSubtitle()
            var languages = dialog.requireView().findViewById<VerticalGridView>(R.id.online_subtitle_choose_language_grid_view)
            idleUntil { (languages.adapter?.itemCount ?: 0) > 1 }
            assertEquals("Français", rowText(languages, languages.selectedPosition, R.id.title))

            // BACK on the first page closes the dialog and shows the subtitle options again.
            val first = dialog
            first.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            first.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            idleUntil { !first.isAdded && (fm.findFragmentByTag("ListDialog") as? ListDialog)?.isAdded == true }
            dialog = openOnlineSubtitle()

            languages = dialog.requireView().findViewById(R.id.online_subtitle_choose_language_grid_view)
            idleUntil { (languages.adapter?.itemCount ?: 0) > 1 }
            click(languages, languages.selectedPosition)
            val types = dialog.requireView().findViewById<VerticalGridView>(R.id.online_subtitle_choose_type_grid_view)
            click(types, 1) // the text search
            val nav = (dialog.childFragmentManager.findFragmentById(R.id.online_subtitle_nav_host) as NavHostFragment).navController
            assertEquals(R.id.nav_fragment_search, nav.currentDestination?.id)
            assertEquals("Fast Road", dialog.requireView().findViewById<EditText>(R.id.online_subtitle_search_edit_text).text.toString())
            val title = dialog.requireView().findViewById<CommonTitleView>(R.id.online_subtitle_status_bar).titleView.text.toString()
            assertTrue(title, title.startsWith(activity.getString(R.string.online_subtitle) + " > French > "))

            // A season number beyond the Int range is sent as none, without a crash.
            dialog.requireView().findViewById<EditText>(R.id.online_subtitle_season_num).setText("99999999999")
            idle()
            assertEquals(R.id.nav_fragment_search, nav.currentDestination?.id)
        } finally {
            portal.stop()
        }
    }

    private fun rowText(grid: VerticalGridView, position: Int, id: Int) =
        row(grid, position).findViewById<TextView>(id).text.toString()

    private fun click(grid: VerticalGridView, position: Int) {
        row(grid, position).performClick()
        idle()
    }
}
