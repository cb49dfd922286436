/*
 * Supplies ice-hockey data to MatchDataLoader. Headers are periods 1 to 3 plus Final, score
 * records carry minute and second, and period rows come from match.periodScores. The stage label
 * is taken from the venue period. In both the period rows and the Final row, valueA takes scoreB
 * and valueB takes scoreA.
 */
package app.sports.matches

import app.di.StringUtils
import football.Match
import football.MatchEvent
import football.MatchStatus
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

class HockeyScoreProvider : MatchDataLoader() {
    override fun getSportsType() = SportsType.ICE_HOCKEY

    override fun getPeriodHeaders(): ArrayList<SportsViewModel.MatchStatsData> =
        arrayListOf<SportsViewModel.MatchStatsData>().apply {
            // Produces four header rows: "1", "2", "3" and "Final".
            for (r in 1..3) {
                val data = SportsViewModel.MatchStatsData(
                    label = r.toString(),
                    valueA = "",
                    valueB = ""
                )
                this.add(data)
            }
            // 최종 결과
            this.add(
                SportsViewModel.MatchStatsData(
                    label = "Final",
                    valueA = "",
                    valueB = ""
                )
            )
        }

    override fun buildScores(eventsScores: List<MatchEvent>): ArrayList<ScoreRecord> {
        val scores = arrayListOf<ScoreRecord>()
        for (event in eventsScores) {
            scores.add(
                ScoreRecord(
                    teamId = event.teamId,
                    type = event.type,
                    shortName = event.shortName,
                    period = event.period,
                    minute = event.minute,
                    second = event.second
                )
            )
        }
        return scores
    }

    override fun buildPeriodScores(competitionId: String, match: Match): ArrayList<SportsViewModel.MatchStatsData> {
        val stats = arrayListOf<SportsViewModel.MatchStatsData>()
        val periodScores = match.periodScores
        // The label depends on how many rows already exist, so the first three periods are
        // numbered and every later one is "OT". Example: five periods give 1, 2, 3, OT, OT.
        for ((seq, score) in periodScores.withIndex()) {
            val label = seq + 1
            val data = SportsViewModel.MatchStatsData(
                label = if (stats.size >= 3) "OT" else label.toString(),
                valueA = score.scoreB,
                valueB = score.scoreA
            )
            stats.add(data)
        }

        // Fewer than three periods are padded with blank numbered rows, so one period gives 1,
        // then blank 2 and 3. Three to eight rows are left as they are.
        if (stats.size < 9) {
            while (stats.size < 3) {
                val data = SportsViewModel.MatchStatsData(
                    label = (stats.size + 1).toString(),
                    valueA = "",
                    valueB = ""
                )
                stats.add(data)
            }
        } else {
            // Keep only the last 9 periods
            val trimOffset = stats.size - 9
            for (r in 0 until trimOffset) {
                stats.removeAt(0)
            }
            // Only with nine or more rows does a finished match have a blank valueB in its last
            // kept row replaced by "X".
            if (match.status is MatchStatus.Finished) {
                val last = stats.last()
                if (StringUtils.isBlank(last.valueB)) {
                    last.valueB = "X"
                }
            }
        }
        // 최종 결과
        stats.add(
            SportsViewModel.MatchStatsData(
                label = "Final",
                valueA = match.scoreB,
                valueB = match.scoreA
            )
        )
        return stats
    }

    override fun getMatchStage(competitionId: String, match: Match): String? {
        // A missing or non-numeric period gives null. Periods above 3 give "OT", otherwise for
        // example 2 gives "2P".
        val period = match.venue?.period?.toIntOrNull()
        return period?.let {
            if (it > 3) {
                "OT"
            } else {
                String.format("${it}P")
            }
        }
    }
}
