/*
 * Walks from settings through player options and the subtitle style list to the custom style's
 * settings, picks the text colour from the list dialog, and checks the stored style and colour. It
 * then builds a new player view and reads the subtitle style that view applied. The stored
 * preferences are the only link between the settings screens and the player view. The player view
 * is made only after the click, so it reads the new values.
 */
package tv.solvinia.mol3.setting.caption

import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import app.dialog.list.ListDialog
import app.prefs2.PrefBackup
import caption.CaptionStyle
import caption.ColorOption
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.PlayerOptionsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingAdvancedHeaderFragment
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView

/**
 * A custom subtitle style: Settings > Player options > Subtitle appearance > Custom opens the custom
 * settings; choosing the text colour yellow stores the custom style and the colour, and a player view
 * made afterwards draws its subtitles in opaque yellow (the default opacity).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class CustomCaptionStyleTest {

    @Test
    fun customTextColourIsStoredAndUsedByThePlayer() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val activity = SettingsScreen.open(app)
        // This is a function and not a value because every click replaces the fragment in the list
        // container, so each step must look it up again. The !! fails at once if the container is
        // empty.
        fun list() = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container)!!

        clickRow(activity, 0) // Player options
        val player = list() as PlayerOptionsFragment
        clickRow(player.getVerticalGridView(), player.getPosition(SUBTITLE_APPEARANCE_ID))
        val styles = list() as CaptionSettingRootHeaderFragment
        clickRow(styles.requireView().findViewById<VerticalGridView>(R.id.vertical_grid),
            styles.buildHeaders().indexOfFirst { it.id == CaptionStyle.CustomStyle.styleCode })

        // Choosing the custom style row opens its settings in the list container, in place of the
        // style list.
        val custom = list() as CaptionSettingAdvancedHeaderFragment
        clickRow(custom.requireView().findViewById<VerticalGridView>(R.id.vertical_grid), custom.buildHeaders().indexOfFirst { it.id == TEXT_COLOUR_ID })
        val colours = activity.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog
        val yellow = app.getString(R.string.yellow)
        // The colour is found by its localized title, not by a fixed position, so the test does
        // not depend on the order of the colours.
        val position = colours.adapter.items.indexOfFirst { it.title == yellow }
        // Selecting the position first scrolls the row into the grid. The idle lets the grid lay
        // it out; without both, row() finds no view holder and fails on !!.
        colours.gridView.setSelectedPosition(position)
        idle()
        // This checks that the row at the chosen position shows the yellow title before it is
        // clicked.
        assertEquals(yellow, row(colours.gridView, position).findViewById<TextView>(R.id.text_view_dialog_list_item).text.toString())
        clickRow(colours.gridView, position)

        assertEquals(CaptionStyle.CustomStyle, PrefBackup.Settings2.getCaptionStyle())
        assertEquals(ColorOption.Yellow, PrefBackup.Settings2.getCaptionTextColor())
        // This view is built after the preferences are stored, so it takes the custom colour when
        // it is created.
        val subtitles = FlexibleStyledPlayerView(activity, null, 0).subtitleView!!
        // SubtitleView's style field is read by reflection, with isAccessible set so a non-public
        // field can be read.
        val style = SubtitleView::class.java.getDeclaredField("style").apply { isAccessible = true }.get(subtitles) as CaptionStyleCompat
        // The hex literal does not fit in an Int, so Kotlin makes it a Long. toInt keeps its low
        // 32 bits, which is the packed colour int the style holds.
        assertEquals(0xFFFFFF00.toInt(), style.foregroundColor)
    }

    /**
     * This throws if the position is not laid out, so callers must scroll to it and idle first.
     */
    private fun row(grid: VerticalGridView, position: Int) =
        grid.findViewHolderForAdapterPosition(position)!!.itemView

    companion object {
        /** PlayerOptionsFragment's id of the subtitle-appearance row. */
        private const val SUBTITLE_APPEARANCE_ID = 1011

        /** CaptionSettingAdvancedHeaderFragment's id of the text colour row. */
        private const val TEXT_COLOUR_ID = 2925
    }
}
