package football

import app.live3.LiveManager
import app.mapper.parseMatch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.molprovider.sports.SportsType

/** A football and an American football match's player statistics as the feed sends them: each figure read back from the parsed player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class SoccerPlayerStatsTest {

    @Test
    fun playerFiguresKept() {
        // The live player the start makes (the app's onTerminate releases it).
        LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
        val match = parseMatch(SportsType.FOOTBALL, JSONObject("""{"match_id":"7","status":"Played","player_stats":{"people":
            {"people_id":"9","short_name":"J. Miller","team_id":"1","goals":"2","assists":"1","minutes_played":"90"}}}"""))
        val player = match.playerStats.single() as SoccerPlayerStats
        assertEquals(listOf("J. Miller", "2", "1", "90"), listOf(player.shortName, player.goals, player.assists, player.minutesPlayed))
        // An American football player's shirt number and figures, read the same way.
        val quarterback = parseMatch(SportsType.AMERICAN_FOOTBALL, JSONObject("""{"match_id":"8","status":"Played","player_stats":{"people":
            {"people_id":"5","short_name":"R. Stone","shirtnumber":"12","total_passing_yards":"281","sacks_made":"1"}}}""")).playerStats.single() as AmericanFootballPlayerStats
        assertEquals(listOf("12", "281", "1"), listOf(quarterback.shirtnumber, quarterback.totalPassingYards, quarterback.sacksMade))
    }
}
