package sports

import football.CompetitionRound

/**
 * Orders competitions by ascending position in the cached order; stable sorts keep equal
 * positions in their original order.
 */
class TimeComparator : Comparator<CompetitionRound> {
    override fun compare(p0: CompetitionRound, p1: CompetitionRound): Int {
        return compareValues(p0.playedLength, p1.playedLength)
    }
}
