/*
 * Supplies football data to MatchDataLoader. Headers are one blank stats row per MatchStatHelper
 * entry. Score records are copied from match events, stat rows are filled from the match's team
 * stats, and an in-progress minute label is built. Stats rows follow the order of
 * MatchStatHelper.entries.
 */
package app.sports.matches

import app.di.StringUtils
import app.tracks.MatchStatHelper
import football.Match
import football.MatchEvent
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

class FootballScoreProvider : MatchDataLoader() {
    override fun getSportsType() = SportsType.FOOTBALL

    override fun getPeriodHeaders(): ArrayList<SportsViewModel.MatchStatsData> =
        arrayListOf<SportsViewModel.MatchStatsData>().apply {
            // One row per entry, with both values empty.
            MatchStatHelper.entries.forEach {
                this.add(
                    SportsViewModel.MatchStatsData(
                        labelResId = MatchStatHelper.getLabelResId(it),
                        valueA = "",
                        valueB = "",
                    )
                )
            }
        }

    override fun buildScores(eventsScores: List<MatchEvent>): ArrayList<ScoreRecord> {
        val scores = arrayListOf<ScoreRecord>()

        for (event in eventsScores) {
            // second is always left empty and minuteExtra is copied, whereas the hockey records
            // carry seconds instead.
            scores.add(
                ScoreRecord(
                    teamId = event.teamId,
                    type = event.type,
                    shortName = event.shortName,
                    period = event.period,
                    minute = event.minute,
                    second = "",
                    minuteExtra = event.minuteExtra
                )
            )
        }
        return scores
    }

    override fun buildPeriodScores(competitionId: String, match: Match): ArrayList<SportsViewModel.MatchStatsData> {
        val stats = arrayListOf<SportsViewModel.MatchStatsData>()
        val matchStats = match.teamStats
        // With no team stats, the same blank rows as the headers are returned.
        if (matchStats.isEmpty()) {
            MatchStatHelper.entries.forEach {
                stats.add(
                    SportsViewModel.MatchStatsData(
                        labelResId = MatchStatHelper.getLabelResId(it),
                        valueA = "",
                        valueB = ""
                    )
                )
            }
        } else {
            // Each entry uses the first stat whose type equals the entry's key. Entries without a
            // matching stat are skipped, so this can return fewer rows than getPeriodHeaders. A
            // blank side becomes "0", for example teamA "5" and teamB "" give "5" and "0".
            MatchStatHelper.entries.forEach { matchStatHelper ->
                val matchChange = matchStats.firstOrNull { matchChange -> matchChange.type == MatchStatHelper.getStatKey(matchStatHelper) }
                if (matchChange != null) {
                    stats.add(
                        SportsViewModel.MatchStatsData(
                            labelResId = MatchStatHelper.getLabelResId(matchStatHelper),
                            valueA = if (StringUtils.isBlank(matchChange.teamA)) "0" else matchChange.teamA,
                            valueB = if (StringUtils.isBlank(matchChange.teamB)) "0" else matchChange.teamB
                        )
                    )
                }
            }
        }
        return stats
    }

    override fun getMatchLabel(match: Match): String {
        return if (match.status.isInProgress) {
            // Only an in-progress match with a known gameMinute gets a label, for example 67 gives
            // "67'"; every other case returns "".
            match.venue?.gameMinute?.let { "$it'".let { String.format(it) } } ?: ""
        } else {
            ""
        }
    }
}
