/*
 * Drives a local Xtream portal through the app: open a movie, star it, then wait until its detail
 * reports the favourite. It then reads the inserts that Robolectric's shadow content resolver
 * recorded, to check the favourites preview channel and its program. The portal starts first and
 * is stopped in finally, so a failed assertion does not leave it running. The TV provider checks
 * poll with idleUntil instead of asserting at once, because the inserts may arrive after the
 * favourite is stored.
 */
package tv.solvinia.mol3.quaveBex

import android.content.ContentValues
import android.content.Intent
import app.presenters.ActionPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount

/**
 * The home screen's favourite-movies row: a movie starred on its detail is published to the TV
 * provider as a program of the "favorite VOD" preview channel, naming the movie it opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieFavoriteRowTest {

    @Test
    fun starredMovieIsPublishedToTheFavouritesRow() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val ctx = RuntimeEnvironment.getApplication()
            val activity = VodAccount.openCategory("movie", "Comedy")
            val root = activity.window.decorView
            val detail = VodAccount.openCard(activity, "Laugh Lines", press = true)
            VodAccount.pressAction(root, ActionPresenter.Action.Favorite::class.java)
            // isFavorite is called under runBlocking, so the poll blocks the test thread until
            // each check returns.
            VodAccount.idleUntil(describe = { "not stored" }) { kotlinx.coroutines.runBlocking { detail.isFavorite() } }

            val resolver = shadowOf(ctx.contentResolver)
            fun inserted(table: String): List<ContentValues> =
                resolver.insertStatements.filter { it.uri.toString() == "content://android.media.tv/$table" }.map { it.contentValues }
            val rowId = "${ctx.packageName}.vod.fav"
            // Takes the latest program whose intent carries channel_type 3, the favourites row,
            // while the history tests look for 1 and 2. A program without intent_uri gives null
            // and is passed over.
            fun program() = inserted("preview_program").lastOrNull {
                it.getAsString("intent_uri")?.let { u -> Intent.parseUri(u, Intent.URI_INTENT_SCHEME).getIntExtra("channel_type", -1) } == 3
            }
            // If the wait times out, describe prints every recorded insert with its URI and
            // values.
            VodAccount.idleUntil(describe = { resolver.insertStatements.map { it.uri to it.contentValues } }) {
                inserted("channel").any { it.getAsString("internal_provider_id") == rowId } && program() != null
            }
            // last picks the newest insert for this channel if it was inserted more than once.
            val row = inserted("channel").last { it.getAsString("internal_provider_id") == rowId }
            assertEquals(ctx.getString(R.string.favorite_vod), row.getAsString("display_name"))
            assertEquals("Laugh Lines", program()!!.getAsString("title"))
            // content_id must parse back to a stream identifier of movie type.
            val id = app.filter.StreamIdentifier(android.net.Uri.parse(program()!!.getAsString("content_id")))
            assertEquals(app.content.ContentType2.MovieContent, id.streamType)
            val open = Intent.parseUri(program()!!.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME)
            assertEquals(SchemeLinkActivity::class.java.name, open.component?.className)
            // vod_unique_id must equal content_id, so opening the program leads to the same stream
            // the row names.
            assertEquals(program()!!.getAsString("content_id"), open.getStringExtra("vod_unique_id"))
        } finally {
            portal.stop()
        }
    }
}
