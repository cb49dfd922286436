package app.server2

import app.channel.state.ChannelMappings
import app.content.ContentType2
import app.di.AppModule
import app.di.BaseApplication
import app.di.ScreenComponent
import app.live2.ChannelType
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.real3.R

/**
 * A Stalker portal once added: its live groups and channels and the programme on air, as the live screen reads
 * them, and its movie categories and a category's movies, as the VOD screens' repository reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerLiveVodTest {

    @Test
    fun liveEpgAndVodFromPortal() {
        val data = Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json")
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            val server = XtreamAccount.addStalker(portal)

            // Live: the portal's genres as groups, News holding News One.
            val groups = server.getAllGroups(ChannelType.TV)
            assertTrue(groups.map { it.name }.toString(), groups.map { it.name }.containsAll(listOf("News", "Sports", "Kids")))
            val news = groups.single { it.name == "News" }
            assertEquals(listOf("News One", "News Two"), news.channels.map { it.name }.sorted())
            val newsOne = news.channels.single { it.name == "News One" }

            // EPG (get_epg_info, stored after the add): the programme on air is the one of the portal's rotation.
            val channelJson = JSONObject(String(Files.readAllBytes(data))).getJSONArray("channels").getJSONObject(0)
            val rotation = channelJson.getJSONArray("programmes")
            var cycle = 0L
            for (i in 0 until rotation.length()) cycle += rotation.getJSONObject(i).getLong("minutes") * 60
            var t = System.currentTimeMillis() / 1000 % cycle
            var onAir = ""
            for (i in 0 until rotation.length()) {
                val len = rotation.getJSONObject(i).getLong("minutes") * 60
                if (t < len) { onAir = rotation.getJSONObject(i).getString("title"); break }
                t -= len
            }
            idleUntil { offMain { ChannelMappings.wrapperEpg.getEpgsByUid(newsOne.uid, true, false) }.isNotEmpty() }
            val now = System.currentTimeMillis()
            val current = offMain { ChannelMappings.wrapperEpg.getEpgsByUid(newsOne.uid, true, false) }.first { it.isOnAir(now) }
            assertEquals(onAir, current.name)

            // VOD: categories from the portal, and a category's movies from get_ordered_list.
            val module = (app as BaseApplication).generatedComponent() as AppModule
            val repository = ScreenComponent(module.appComponentBuilder().build(), null).createUseCases()
            var names: List<String?>? = null
            var movies: List<String?>? = null
            var failure: Throwable? = null
            // The repository's calls suspend until the provider's callbacks; off the main thread, as the screens' scopes run them.
            Thread {
                try {
                    runBlocking {
                        val categories = repository.getCategories(ContentType2.MovieContent, null)
                        names = categories.map { it.category.categoryName }
                        val action = categories.single { it.category.categoryName == "Action" }
                        movies = repository.stalkerSource.loadStreams(action).map { it.title }
                    }
                } catch (e: Throwable) {
                    failure = e
                }
            }.start()
            idleUntil { movies != null || failure != null }
            failure?.let { throw AssertionError("categories " + names, it) }
            assertTrue(names.toString(), names!!.containsAll(listOf("Action", "Comedy")))
            assertEquals(listOf("Fast Road", "Night Watch"), movies!!.map { it.orEmpty() }.sorted())
        } finally {
            portal.stop()
        }
    }
}
