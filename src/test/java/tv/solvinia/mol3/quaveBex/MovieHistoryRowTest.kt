/*
 * Plays a movie from a portal started with startPortalDamaged("5001") and waits for the player's
 * Error state. It then saves a playback position by hand and checks that the TV provider got the
 * movie history channel and a program for that movie. The program is found by the channel_type 1
 * carried in its intent, and the channel by its internal_provider_id. The portal is stopped in
 * finally whatever the outcome.
 */
package tv.solvinia.mol3.quaveBex

import android.content.ContentValues
import android.content.Intent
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
 * The home screen's movie history row: a movie played part-way is published to the TV provider
 * as the "VOD history" preview channel, with a program for the movie whose intent opens it
 * through SchemeLink.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class MovieHistoryRowTest {

    @Test
    fun playedMovieIsPublishedToTheHistoryRow() {
        val portal = XtreamAccount.startPortalDamaged("5001")
        try {
            XtreamAccount.add(portal)
            val ctx = RuntimeEnvironment.getApplication()
            val activity = VodAccount.openCategory("movie", "Action")
            VodAccount.openCard(activity, "Fast Road", press = true)
            val playback = VodAccount.play(activity, activity.getString(R.string.watch))
            // The position is saved only after the player has reached Error, and the playback is
            // then read from playbackWrapperState.
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel.UiPlaybackState.Error
            }
            // As if 20 minutes in: the player's history tick saves the position.
            kotlinx.coroutines.runBlocking {
                // Position 20 * 60,000 = 1,200,000 ms out of a duration of 95 * 60,000 = 5,700,000
                // ms, about 21% watched. The last argument is passed as 0.
                playback.viewModel.getPlaybackProvider().savePlaybackPosition(
                    playback.viewModel.playbackWrapperState.value.playback, 20 * 60_000L, 95 * 60_000L, 0L)
            }

            val resolver = shadowOf(ctx.contentResolver)
            fun inserted(table: String): List<ContentValues> =
                resolver.insertStatements.filter { it.uri.toString() == "content://android.media.tv/$table" }.map { it.contentValues }
            // This row's program: its intent carries the row's channel type.
            fun program() = inserted("preview_program").lastOrNull {
                it.getAsString("intent_uri")?.let { u -> Intent.parseUri(u, Intent.URI_INTENT_SCHEME).getIntExtra("channel_type", -1) } == 1
            }
            // The row is identified by the app's package name followed by ".vod.history".
            val historyId = "${ctx.packageName}.vod.history"
            // The wait lasts until both the channel and its program are inserted, and on timeout
            // it lists every insert.
            VodAccount.idleUntil(describe = { resolver.insertStatements.map { it.uri to it.contentValues } }) {
                inserted("channel").any { it.getAsString("internal_provider_id") == historyId } &&
                    program() != null
            }
            // last picks the newest insert of this channel.
            val row = inserted("channel").last { it.getAsString("internal_provider_id") == historyId }
            assertEquals(ctx.getString(R.string.vod_history), row.getAsString("display_name"))
            val program = program()!!
            assertEquals("Fast Road", program.getAsString("title"))
            // The program names the stream it opens.
            val id = app.filter.StreamIdentifier(android.net.Uri.parse(program.getAsString("content_id")))
            assertEquals(app.content.ContentType2.MovieContent, id.streamType)
            // The stream id must be the 5001 the portal was started with, so the program points at
            // the movie that was played.
            assertEquals("5001", id.streamId)
            val open = Intent.parseUri(program.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME)
            assertEquals(SchemeLinkActivity::class.java.name, open.component?.className)
            // The intent carries the movie history row's own channel type, 1.
            assertEquals(1, open.getIntExtra("channel_type", -1))
            // vod_unique_id repeats content_id, so a launch through SchemeLinkActivity can find
            // the stream.
            assertEquals(program.getAsString("content_id"), open.getStringExtra("vod_unique_id"))
        } finally {
            portal.stop()
        }
    }
}
