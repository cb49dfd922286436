package app.sports.matches

import android.os.Looper
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.league.match.GridItemViewProvidedChannel

/**
 * Finding the channel that broadcasts a match, with the portal's Xtream source added: an upcoming
 * match's detail lists its broadcasters (the relay names "Sport Arena"); pressing one searches the
 * source's channels for it and lists the channel found, a first press previews it and a second
 * tunes live TV to it and leaves the sports screen.
 */
class BroadCasterSearchTest : SportsScreenTest() {

    @Test
    fun broadcasterFindsTheSourcesChannelAndTunesToIt() {
        XtreamAccount.add(portal)
        val activity = openLeagueSchedule()
        // Two days ahead the league plays Southgate v Westbridge (match 90008), broadcast by Sport Arena.
        repeat(2) { activity.findViewById<android.view.View>(R.id.schedule_date_increase_btn).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        idleUntil { shownWithText(activity, "Southgate") != null }
        clickItem(shownWithText(activity, "Southgate")!!)

        // The detail's broadcaster list names the relay's broadcaster.
        idleUntil { find<GridItemViewProvidedChannel>(activity.window.decorView).any { it.isShown } }
        val broadcaster = find<GridItemViewProvidedChannel>(activity.window.decorView).single { it.isShown }
        assertTrue(shownWithText(activity, "Sport Arena") != null)

        // Pressing it searches the source's channels: the one channel of that name is listed.
        clickItem(broadcaster)
        val searched = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ChannelSearchedFragment>().firstOrNull { it.isResumed } }
        idleUntil { searched() != null && find<LiveChannelListItemView>(searched()!!.requireView()).isNotEmpty() }
        val fragment = searched()!!
        assertEquals(listOf("Sport Arena"), fragment.viewModel.channelItems.map { it.channel.name })
        val row = find<LiveChannelListItemView>(fragment.requireView()).single()

        // A first press previews the channel: the preview player is given the portal's stream for it.
        row.performClick()
        val zapper = fragment.viewModel.overlayPlayer.zapper
        SportsNav.waitFor(activity, "the preview's stream") { zapper.lastZapInfo != null }
        assertTrue(zapper.lastZapInfo.url, zapper.lastZapInfo.url.startsWith("${portal.baseUrl}/live/alice/secret/201."))

        // A second press tunes live TV to it and closes the sports screen.
        row.performClick()
        assertEquals("Sport Arena", LiveManager.instance.liveInfo.currentChannel?.name)
        assertTrue(activity.isFinishing)
    }

    private inline fun <reified T : android.view.View> find(v: android.view.View): List<T> = all(v).filterIsInstance<T>()

    private fun all(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
