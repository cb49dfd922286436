/*
 * Turns a cricket Match into rows for the match stats screen: a short period label for live
 * matches, a header per stat row, and per-team score rows. buildPeriodScores finds each team's
 * innings among periodScores by its batting team id. It always emits the same eight rows with team
 * A's value first, so a missing innings or missing extras shows blank values rather than shifting
 * rows. Header rows pass 2 as the last argument and score rows pass 1.
 */
package app.sports.matches

import androidx.fragment.app.TypeNames
import football.Innings
import football.Match
import tv.solvinia.mol3.sports.SportsViewModel.MatchStatsData
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.settings.R

internal class CricketStatsProvider : MatchDataLoader() {

    override fun getSportsType(): SportsType {
        return SportsType.CRICKET
    }

    /**
     * A non-live match gets an empty label; otherwise "crc_p1s" gives "1st", "crc_p2s" gives
     * "2nd", and any other finalPeriod gives "SO".
     */
    override fun getMatchLabel(match: Match): String {
        return if (!match.status.isLive()) {
            ""
        } else when (match.finalPeriod) {
            "crc_p1s" -> "1st"
            "crc_p2s" -> "2nd"
            else -> "SO"
        }
    }

    override fun getPeriodHeaders(): ArrayList<MatchStatsData> {
        val periodHeaders = ArrayList<MatchStatsData>()
        // One header per cricket stat row, in the order cricketStatRows() returns them.
        TypeNames.cricketStatRows().forEach {
            periodHeaders.add(
                MatchStatsData(
                    TypeNames.cricketStatRowTitle(it), null, "", "", 2
                )
            )
        }
        return periodHeaders
    }

    override fun buildPeriodScores(
        competitionId: String,
        match: Match
    ): ArrayList<MatchStatsData> {
        val result = ArrayList<MatchStatsData>()
        // With no period scores, no rows are built at all, instead of eight blank rows.
        if (match.periodScores.isEmpty()) {
            return result
        }
        val scores = match.periodScores
        // Team A's column comes from the first Innings batted by teamAId, and team B's from the
        // first batted by teamBId; either falls back to an empty innings.
        val innings1Stats = scores.find {
            it is Innings && it.battingTeam == match.teamAId
        } ?: createEmptyScore()
        val innings2Stats = scores.find {
            it is Innings && it.battingTeam == match.teamBId
        } ?: createEmptyScore()
        // Both values are an Innings by construction, from the find predicate or the fallback, so
        // this check never fails; it lets the compiler treat them as Innings below.
        require(innings1Stats is Innings && innings2Stats is Innings)

        // overs
        result.add(
            MatchStatsData(
                null,
                R.string.overs,
                innings1Stats.overs,
                innings2Stats.overs,
                1
            )
        )
        // runs
        result.add(
            MatchStatsData(
                null,
                R.string.most_runs_short,
                innings1Stats.runsScored,
                innings2Stats.runsScored,
                1
            )
        )
        // wickets
        result.add(
            MatchStatsData(
                null,
                R.string.wickets,
                innings1Stats.wickets,
                innings2Stats.wickets,
                1
            )
        )

        // Extras may be null; each extras row then shows "" for that team.
        val innings1Extras = innings1Stats.extras
        val innings2Extras = innings2Stats.extras
        // leg byes
        result.add(
            MatchStatsData(
                null,
                R.string.leg_byes,
                innings1Extras?.legByes ?: "",
                innings2Extras?.legByes ?: "",
                1
            )
        )
        // wides
        result.add(
            MatchStatsData(
                null,
                R.string.wides,
                innings1Extras?.wides ?: "",
                innings2Extras?.wides ?: "",
                1
            )
        )
        // extra
        result.add(
            MatchStatsData(
                null,
                R.string.extra,
                innings1Extras?.totalExtra ?: "",
                innings2Extras?.totalExtra ?: "",
                1
            )
        )
        // no balls
        result.add(
            MatchStatsData(
                null,
                R.string.no_balls,
                innings1Extras?.noBalls ?: "",
                innings2Extras?.noBalls ?: "",
                1
            )
        )
        // byes
        result.add(
            MatchStatsData(
                null,
                R.string.byes,
                innings1Extras?.byes ?: "",
                innings2Extras?.byes ?: "",
                1
            )
        )

        return result
    }

    companion object {

        /**
         * Supplies blank strings, a null and empty lists, so a team without an innings shows empty
         * cells.
         */
        private fun createEmptyScore(): Innings {
            return Innings("", "", "", "", "",
                "", "", "", "",
                "", null, ArrayList(), ArrayList())
        }
    }
}
