/*
 * Walks the series screens by their visible text: the card, All episodes, Season 1, then the
 * episode Arrival. At each step it waits for the text to appear before clicking, until a
 * PlaybackFragment shows. Once playback reaches Error, a position is saved by hand. The test then
 * checks the series history channel and its program among the TV provider inserts recorded by the
 * shadow resolver. withText is a local recursive search used to find the episode title.
 */
package tv.solvinia.mol3.quaveBex

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.view.ViewGroup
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
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment

/**
 * The home screen's series history row: an episode played part-way is published to the TV
 * provider as the "TV series history" preview channel, with a program whose intent opens it
 * through SchemeLink.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class SeriesHistoryRowTest {

    @Test
    fun playedEpisodeIsPublishedToTheSeriesHistoryRow() {
        val portal = XtreamAccount.startPortalDamaged("8101")
        try {
            XtreamAccount.add(portal)
            val ctx = RuntimeEnvironment.getApplication()
            // The category is opened with EmptyContent2's name as its type, and the published
            // content_id is later expected to carry that same type.
            val activity = VodAccount.openCategory(app.content.ContentType2.EmptyContent2.name, "Drama")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Harbour Town", press = true)
            val allEpisodes = activity.getString(R.string.all_episodes)
            // The text lookup is repeated after the wait, so the !! on the next line only runs
            // once the text is shown.
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { VodAccount.shownWithText(root, allEpisodes) != null }
            VodAccount.clickItem(VodAccount.shownWithText(root, allEpisodes)!!)
            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is SeriesHostFragment }
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { VodAccount.shownWithText(root, "Season 1") != null }
            VodAccount.clickItem(VodAccount.shownWithText(root, "Season 1")!!)
            // withText matches any TextView in the tree with exactly this text, without checking
            // whether it is shown.
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root) }) { withText(root, "Arrival") != null }
            VodAccount.clickItem(withText(root, "Arrival")!!)
            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is PlaybackFragment }
            // The cast holds because the wait above ended only once the stream screen was a
            // PlaybackFragment.
            val playback = VodAccount.streamScreen(activity) as PlaybackFragment
            VodAccount.idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
                playback.viewModel.uiPlaybackState.value is PlaybackViewModel.UiPlaybackState.Error
            }
            // As if 10 minutes in: the player's history tick saves the position.
            kotlinx.coroutines.runBlocking {
                // Position 10 * 60,000 = 600,000 ms out of 45 * 60,000 = 2,700,000 ms, about 22%
                // watched. The last argument is 0.
                playback.viewModel.getPlaybackProvider().savePlaybackPosition(
                    playback.viewModel.playbackWrapperState.value.playback, 10 * 60_000L, 45 * 60_000L, 0L)
            }

            val resolver = shadowOf(ctx.contentResolver)
            fun inserted(table: String): List<ContentValues> =
                resolver.insertStatements.filter { it.uri.toString() == "content://android.media.tv/$table" }.map { it.contentValues }
            // This row's program: its intent carries the row's channel type.
            fun program() = inserted("preview_program").lastOrNull {
                // channel_type 2 picks the series history program rather than the movie history
                // (1) or favourites (3) program.
                it.getAsString("intent_uri")?.let { u -> Intent.parseUri(u, Intent.URI_INTENT_SCHEME).getIntExtra("channel_type", -1) } == 2
            }
            // The series row's id ends in ".tvseries.history", not ".vod.history".
            val historyId = "${ctx.packageName}.tvseries.history"
            VodAccount.idleUntil(describe = { resolver.insertStatements.map { it.uri to it.contentValues } }) {
                inserted("channel").any { it.getAsString("internal_provider_id") == historyId } &&
                    program() != null
            }
            val row = inserted("channel").last { it.getAsString("internal_provider_id") == historyId }
            assertEquals(ctx.getString(R.string.tv_series_history), row.getAsString("display_name"))
            val program = program()!!
            // The program's title is the series name, not the episode title "Arrival".
            assertEquals("Harbour Town", program.getAsString("title"))
            // The program names the stream it opens.
            val id = app.filter.StreamIdentifier(android.net.Uri.parse(program.getAsString("content_id")))
            // The stream identifier must carry EmptyContent2, the same type the category was
            // opened with.
            assertEquals(app.content.ContentType2.EmptyContent2, id.streamType)
            val open = Intent.parseUri(program.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME)
            assertEquals(SchemeLinkActivity::class.java.name, open.component?.className)
            // The intent repeats the row's channel type, 2, which is also how program() found it.
            assertEquals(2, open.getIntExtra("channel_type", -1))
            assertEquals(program.getAsString("content_id"), open.getStringExtra("vod_unique_id"))
        } finally {
            // The portal is stopped even if an assertion or wait failed.
            portal.stop()
        }
    }

    /**
     * Searches depth-first, in child order, and returns the first TextView whose text equals the
     * given text exactly. For a group holding [TextView "Season 1", group [TextView "Arrival"]],
     * asking for "Arrival" checks "Season 1", then recurses into the inner group and returns its
     * child. A view that is neither a TextView nor a ViewGroup gives null.
     */
    private fun withText(v: View, text: String): View? = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { withText(v.getChildAt(it), text) }
        else -> null
    }
}
