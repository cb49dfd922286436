package tv.solvinia.mol3.search

import tv.solvinia.mol3.XtreamAccount
import android.app.SearchManager
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation

/**
 * The rules of LocalSearchProvider's answer, on the portal's channels (News One 1, News Two 2,
 * Sport Arena 3, Kids Fun 4): a search to switch channel (action 2) matches the channel number
 * only, any other matches names too; limit caps the rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class GlobalSearchRulesTest {

    @Test
    fun switchChannelSearchMatchesNumbersOnlyAndLimitCapsRows() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)

            assertEquals(listOf("News One"), titles("one?limit=10&action=1"))
            assertEquals(emptyList<String>(), titles("one?limit=10&action=2"))
            assertEquals(listOf("Sport Arena"), titles("3?limit=10&action=2"))
            assertEquals(listOf("News One", "News Two"), titles("news?limit=10"))
            assertEquals(listOf("News One"), titles("news?limit=1"))
        } finally {
            portal.stop()
        }
    }

    /** The suggestion titles for [pathAndQuery] under the search suggest path. */
    private fun titles(pathAndQuery: String): List<String> {
        val uri = Uri.parse("content://tv.solvinia.mol3.search/${SearchManager.SUGGEST_URI_PATH_QUERY}/$pathAndQuery")
        return RuntimeEnvironment.getApplication().contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")) else null }.toList()
        }
    }
}
