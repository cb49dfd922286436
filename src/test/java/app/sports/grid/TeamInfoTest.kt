package app.sports.grid

import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import app.sports2.SportsRepository
import app.sports2.VerticalGridItem
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsNav
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.mol3.sports.SportsViewModel

/**
 * A team as a user opens it: in a league's teams row, pressing a team shows its name, ground,
 * nickname and founding year, and its previous matches and fixtures as the relay lists them; its
 * favourite button makes it a favourite team.
 */
class TeamInfoTest : SportsScreenTest() {

    @Test
    fun teamShowsItsDetailsAndMatches() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openLeague()
        SportsNav.press(activity, "Southgate in the teams row") { (it as? SportsViewModel.TeamItem)?.id == "664" }
        val fragment = { activity.supportFragmentManager.fragments.filterIsInstance<TeamInfoFragment>().firstOrNull { it.isResumed } }
        SportsNav.waitFor(activity, "the team's details") { fragment()?.teamNameView?.isShown == true }

        val team = JSONObject(URL(System.getProperty("mol3.sports.url") + "/api/v1/relay/team/get-team?s=soccer&i=664").readText())
            .getJSONObject("datasportsgroup").getJSONObject("team")
        val f = fragment()!!
        assertEquals("Southgate Athletic", f.teamNameView.text.toString())
        assertEquals("South Stadium · The Saints", f.teamDescView.text.toString())
        assertEquals("Founded 1921", f.teamEstablishmentView.text.toString())

        // One row per non-empty list: the relay's last matches (newest first) in date order, then its next ones.
        fun ids(key: String) = team.getJSONObject(key).getJSONArray("match").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("match_id") } }
        val expected = listOf(app.getString(R.string.previous_matches) to ids("last_matches").reversed(), app.getString(R.string.fixtures) to ids("next_matches"))
            .filter { it.second.isNotEmpty() }
        val shown = (f.rootGridView.adapter as VerticalGridItem).items.map { row ->
            row as VerticalGridItem.BaseGridItem
            row.title to row.presenter.items.map { (it as SportsRepository.LiveMatch).matchId }
        }
        assertEquals(expected, shown)

        // Its favourite button keeps the team among the favourites.
        f.favBtn.performClick()
        SportsNav.waitFor(activity, "the team among the favourites") { activity.viewModel.favoriteTeams.any { it.id == "664" } }
    }
}
