/*
 * Checks that the Xtream provider loads the movies of every category when asked for the movie
 * category with id "*". The test starts a portal through XtreamAccount and registers an account
 * for it. It then builds the use-case repository from the Robolectric application's component. It
 * loads that category's streams on a separate thread and compares the sorted titles with four
 * expected movie titles. The portal is stopped whatever the outcome.
 */
package xtream

import app.content.ContentType2
import app.content.SourceType
import app.di.AppModule
import app.di.BaseApplication
import app.di.ScreenComponent
import category.CategoryWrapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil

/** An Xtream account's "all" movie category (id "*") loads the movies of every category at once. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class XtreamAllCategoryStreamsTest {

    @Test
    fun allCategoryLoadsEveryMovie() {
        val portal = XtreamAccount.startPortal()
        try {
            val serverId = XtreamAccount.add(portal).id
            val module = (RuntimeEnvironment.getApplication() as BaseApplication).generatedComponent() as AppModule
            val repository = ScreenComponent(module.appComponentBuilder().build(), null).createUseCases()
            val all = repository.createCategory(ContentType2.MovieContent, serverId, "*", "All", false)
            var movies: List<String?>? = null
            var failure: Throwable? = null
            // The load runs off the test thread. The two plain vars carry either its titles or its
            // error back, and idleUntil returns as soon as one of them is set.
            Thread {
                try {
                    movies = runBlocking { repository.providerFor(SourceType.XtreamSource.instance).loadStreams(CategoryWrapper(all, true, false, Int.MAX_VALUE)) }.map { it.title }
                } catch (e: Throwable) {
                    failure = e
                }
            }.start()
            idleUntil { movies != null || failure != null }
            // A load error is rethrown as an AssertionError, so the test fails with that cause
            // rather than with a null-pointer error on movies.
            failure?.let { throw AssertionError(it) }
            // Titles may be null, so they are mapped to "" first; sorting makes the check
            // independent of the order in which the provider returns streams.
            assertEquals(listOf("Fast Road", "Laugh Lines", "Lisbon Nights", "Night Watch"), movies!!.map { it.orEmpty() }.sorted())
        } finally {
            // Stopping the portal in finally also runs when the load or the assertion fails.
            portal.stop()
        }
    }
}
