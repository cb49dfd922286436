/*
 * Drives the preferred-languages editor as a user does: with the first-run state in place it opens
 * settings, clicks the Preferred languages row, finds the dialog by its tag, and reads the chosen
 * list's count before and after French is checked, then what Complete stores. Each check follows
 * an idle of the main looper, since clicks and list loads post their work there.
 */
package settings

import app.dialog2.SelectLanguageDialogFragment
import app.language2.LanguageItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import subtitle3.AttributeFactory
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.vod.VodAccount

/**
 * Settings > Player options > Online subtitles > Preferred languages: the editor opens with the
 * default language (English) chosen; checking French adds it to the chosen ones, and Complete stores both.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class PreferredLanguagesTest {

    @Test
    fun aCheckedLanguageJoinsTheChosenOnesAndCompleteStoresThem() {
        val app = RuntimeEnvironment.getApplication()
        // Settings is opened only after the EULA is marked accepted and the live player made, as a
        // first run leaves them.
        FirstRun.done(app)
        val activity = SettingsScreen.open(app)
        val options = SettingsScreen.onlineSubtitleOptions(activity)
        clickRow(options.getVerticalGridView(), 2) // Preferred languages

        val dialog = options.parentFragmentManager.findFragmentByTag("SelectLanguageDialogFragment") as SelectLanguageDialogFragment
        val editor = dialog.languageEditLayout
        // The chosen list fills after the dialog opens; idleUntil runs the looper until the list
        // holds the one default item, or fails after three minutes.
        idleUntil { editor.selectedList.adapter.itemCount == 1 }
        assertEquals("1", editor.selectedList.countView.text.toString())

        val supported = editor.supportedList.adapter.items
        // French is found by its ISO 639-1 code, so the test holds whatever order the supported
        // list has.
        val french = supported.indexOfFirst { (it as LanguageItem).attribute.iso6391 == "fr" }
        VodAccount.row(editor.supportedList.gridView, french).performClick()
        idle()
        assertEquals("2", editor.selectedList.countView.text.toString())

        dialog.buttonsLayout.buttonOne.performClick() // Complete
        idle()
        // Sorting makes the check independent of the order in which the stored attributes come
        // back.
        assertEquals(listOf("en", "fr"), AttributeFactory.loadPreferredAttributes().map { it.iso6391 }.sorted())
    }
}
