package app.sports.tour

import app.sports.tour.RacingStandingsFragment.Companion.statValueOf
import app.sports.tour.RacingStandingsFragment.StandingsType
import sports.individual.TourSeasonRanking

// Orders standings by the numeric value of the selected stat, highest first
class StandingsComparator(
    private val type: StandingsType
) : Comparator<TourSeasonRanking> {
    /**
     * The arguments are swapped so that a larger number sorts first.
     */
    override fun compare(o: TourSeasonRanking, b: TourSeasonRanking): Int {
        return compareValues(
            type.statValueOf(b).toDoubleOrNull(),
            type.statValueOf(o).toDoubleOrNull()
        )
    }
}
