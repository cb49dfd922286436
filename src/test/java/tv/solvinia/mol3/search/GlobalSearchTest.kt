package tv.solvinia.mol3.search

import tv.solvinia.mol3.XtreamAccount
import android.app.SearchManager
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.live.view.LiveActivity

/**
 * The TV's global search with the portal's Xtream account added: the suggestion query for a
 * channel name gets the channel from LocalSearchProvider, and the picked suggestion (its intent
 * action and data, sent to the manifest's SchemeLinkActivity alias) starts the app, which opens the
 * live screen on that channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class GlobalSearchTest {

    @Test
    fun suggestionForChannelNameOpensThatChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            XtreamAccount.add(portal)

            // As the TV's search asks the searchable's suggest authority.
            val uri = Uri.parse("content://tv.solvinia.mol3.search/${SearchManager.SUGGEST_URI_PATH_QUERY}/arena?limit=10")
            val rows = read(app.contentResolver.query(uri, null, null, null, null)!!)
            assertEquals(listOf("Sport Arena"), rows.map { it["suggest_text_1"] })
            val picked = rows.single()
            assertEquals(Intent.ACTION_VIEW, picked["suggest_intent_action"])
            val data = Uri.parse(picked["suggest_intent_data"])
            assertEquals("tvsearch", data.scheme)
            assertEquals("TvSearch", data.getQueryParameter("source"))
            val channel = LiveManager.instance.getAllTvGroups().flatMap { it.channels }.single { it.name == "Sport Arena" }
            assertEquals(channel.uid.toString(), data.getQueryParameter("uniqueId"))

            // The pick, as the TV sends it: the manifest resolves it to the SchemeLinkActivity alias.
            val pick = Intent(picked["suggest_intent_action"], data).addCategory(Intent.CATEGORY_DEFAULT)
            val resolved = app.packageManager.resolveActivity(pick, 0)!!.activityInfo
            assertEquals("tv.solvinia.mol3.deeplink.SchemeLinkActivity", resolved.name)
            Robolectric.buildActivity(IntroActivity::class.java, pick).setup()
            val started = { shadowOf(app).allStartedServices.lastOrNull { it.component?.className == MolService::class.java.name } }
            idleUntil { started() != null }
            val serviceIntent = started()!!
            assertEquals(MolService.ACTION_STARTED_BY_RECENT_LIVE, serviceIntent.action)

            val service = Robolectric.buildService(MolService::class.java, serviceIntent).create().startCommand(0, 1).get()
            idleUntil { service.channelLoaded }
            val opened = ArrayList<String?>()
            idleUntil({ "opened: $opened" }) {
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { opened.add(it.component?.className) }
                LiveActivity::class.java.name in opened
            }
            assertEquals("Sport Arena", LiveManager.instance.liveInfo.currentChannel?.name)

            // A link of the search scheme with no source and no path: the app starts as from the launcher.
            val before = shadowOf(app).allStartedServices.size
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("tvsearch://channel"))).setup()
            idleUntil {
                shadowOf(app).allStartedServices.drop(before)
                    .any { it.component?.className == MolService::class.java.name && it.action == "ACTION_STARTED_BY_LIVE" }
            }
        } finally {
            portal.stop()
        }
    }

    private fun read(cursor: Cursor): List<Map<String, String?>> = cursor.use {
        val rows = ArrayList<Map<String, String?>>()
        while (it.moveToNext()) rows.add(it.columnNames.associateWith { name -> it.getString(it.getColumnIndexOrThrow(name)) })
        rows
    }

    private fun idleUntil(what: () -> String = { "" }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what(), done())
    }
}
