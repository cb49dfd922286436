package sports

import football.CompetitionRound

/**
 * Orders rounds by ascending count; stable sorts keep equal counts in their original order.
 */
class TimeComparator<T> : Comparator<CompetitionRound> {
    override fun compare(p0: CompetitionRound, p1: CompetitionRound): Int {
        return compareValues(p0.count, p1.count)
    }
}
