package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import androidx.leanback.widget.ListRow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.VodAccount.detailRows

/**
 * A movie whose portal entry names a TMDB id shows TMDB's recommendations (here the stand-in's:
 * the other movies sharing its genres, most shared first) as the detail's recommended row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land")
class RecommendationsTest {

    @Test
    fun detailShowsTmdbRecommendations() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val activity = VodAccount.openCategory("movie", "Action")
            val root = activity.window.decorView
            VodAccount.openCard(activity, "Fast Road", press = true)
            val title = activity.getString(R.string.recommended)
            var shown: List<String> = emptyList()
            VodAccount.idleUntil(describe = { "$shown ${VodAccount.allTexts(root)}" }) {
                val rows = detailRows(activity.supportFragmentManager) ?: return@idleUntil false
                val adapter = rows.adapter ?: return@idleUntil false
                val index = (0 until adapter.size()).firstOrNull {
                    (adapter.get(it) as? ListRow)?.headerItem?.name == title
                } ?: return@idleUntil false
                // Moving down to the row, as the user does, brings it on screen.
                if (rows.selectedPosition != index) rows.setSelectedPosition(index, false)
                val holder = rows.getRowViewHolder(index) ?: return@idleUntil false
                shown = VodAccount.cardTitles(holder.view)
                shown.size == 2
            }
            assertEquals(listOf("Desert Chase", "Night Watch"), shown)
        } finally {
            portal.stop()
        }
    }
}
