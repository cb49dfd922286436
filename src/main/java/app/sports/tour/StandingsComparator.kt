package app.sports.tour

import app.sports.tour.RacingStandingsFragment.Companion.statValueOf
import app.sports.tour.RacingStandingsFragment.StandingsType
import m6.n_2
import sports.individual.TourSeasonRanking

// Orders standings by the numeric value of the selected stat, highest first
class StandingsComparator(
    private val type: StandingsType
) : Comparator<TourSeasonRanking> {
    /**
     * The arguments are swapped so that a larger h0 result sorts first.
     */
    override fun compare(o: TourSeasonRanking, b: TourSeasonRanking): Int {
        return compareValues(
            n_2.h0(type.statValueOf(b)),
            n_2.h0(type.statValueOf(o))
        )
    }
}
