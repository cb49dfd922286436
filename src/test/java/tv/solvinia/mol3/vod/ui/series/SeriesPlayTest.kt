package tv.solvinia.mol3.vod.ui.series

import tv.solvinia.mol3.XtreamAccount
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.VodAccount.uriOf

/**
 * A series from the series dashboard (the main menu's series entry): its detail's "all episodes"
 * opens the seasons with their episodes, and an episode plays on its stream URL. A season stored
 * with new episodes shows its NEW mark until focus moves on to its episodes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class SeriesPlayTest {

    @Test
    fun seasonsEpisodesAndAnEpisodePlays() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            // The main menu's series entry launches StreamActivity with the series type's name.
            val activity = VodAccount.openCategory(app.content.ContentType2.EmptyContent2.name, "Drama")
            val root = activity.window.decorView
            val id = VodAccount.openCard(activity, "Harbour Town", press = true).identifier
            XtreamAccount.offMain {
                MolProvider.getVodDatabase().vodFavoriteSeasonDao().insert(listOf(VodFavoriteSeasonEntity(
                    "xtream", id.serverId, id.categoryId, id.streamType.typeCode(), id.streamId, 1, 2, 1, 0, 0L)))
            }
            val allEpisodes = activity.getString(R.string.all_episodes)
            VodAccount.pressShown(root, allEpisodes)

            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is SeriesHostFragment }
            // The seasons, and the first season's episodes.
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root).toString() + VodAccount.grids(root) +
                    (VodAccount.streamScreen(activity) as SeriesHostFragment).childFragmentManager.fragments }) {
                VodAccount.shownWithText(root, "Season 2") != null
            }
            fun newMark() = item(VodAccount.shownWithText(root, "Season 1")!!).findViewById<View>(R.id.newly_added)
            VodAccount.idleUntil { newMark().visibility == View.VISIBLE }
            // Pressing a season shows its episodes.
            VodAccount.clickItem(VodAccount.shownWithText(root, "Season 1")!!)
            VodAccount.idleUntil(describe = { VodAccount.allTexts(root).toString() + VodAccount.grids(root) }) {
                withText(root, "The Storm") != null
            }
            // Focus on the episodes confirms the season's new episodes.
            item(withText(root, "The Storm")!!).requestFocus()
            VodAccount.idleUntil(describe = { "${root.findFocus()} ${newMark().visibility}" }) { newMark().visibility != View.VISIBLE }
            println("screen: " + VodAccount.texts(root))
            VodAccount.clickItem(withText(root, "Arrival")!!)

            VodAccount.idleUntil(describe = { VodAccount.streamScreen(activity) }) { VodAccount.streamScreen(activity) is PlaybackFragment }
            val playback = VodAccount.streamScreen(activity) as PlaybackFragment
            val expected = portal.baseUrl.trimEnd('/') + "/series/alice/secret/8101.mp4"
            VodAccount.idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == expected }
        } finally {
            portal.stop()
        }
    }

    /** The list item holding [view]. */
    private fun item(view: View): View = if (view.parent is androidx.recyclerview.widget.RecyclerView) view else item(view.parent as View)

    /** The text view (shown or not) holding exactly this text. */
    private fun withText(v: View, text: String): View? = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { withText(v.getChildAt(it), text) }
        else -> null
    }
}
