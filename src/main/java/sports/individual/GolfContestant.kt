package sports.individual

/**
 * scoreToPar, totalStrokes and ranking are mutable, so an instance may be recalculated after
 * construction.
 */
class GolfContestant constructor(position: String,
                                 peopleId: String,
                                 firstName: String,
                                 lastName: String,
                                 shortName: String,
                                 commonName: String,
                                 tlaName: String,
                                 nationalityAreaId: String,
                                 nationalityAreaCode: String,
                                 nationalityAreaName: String,
                                 val holesPlayed: Int,
                                 val strokes: Int,
                                 val birdies: Int,
                                 val bogeys: Int,
                                 val pars: Int,
                                 val eagles: Int,
                                 val doubleBogeys: Int,
                                 val holeCount: Int,
                                 var scoreToPar: Int,
                                 var totalStrokes: Int,
                                 val thru: String,
                                 var ranking: Int,
                                 val currentRound: String,
                                 val currentRoundId: String,
                                 val status: ContestantStatus,
                                 val teeTimeToday: String
)
    : Contestant(position,peopleId,firstName,lastName,shortName,commonName,tlaName,
                 nationalityAreaId,nationalityAreaCode,nationalityAreaName)
{
    // Hand-written copy, since the class is not a data class and has no generated copy().
    object GolfContestantCopier
    {
        fun copy(p: GolfContestant): GolfContestant
        {
            // Arguments are positional and many share a type, so a swapped pair still compiles.
            // Keep this order in step with the constructor. The copy is a new object, so changing
            // its mutable scores leaves the source unchanged.
            return GolfContestant(p.position, p.peopleId, p.firstName,
                                  p.lastName, p.shortName, p.commonName, p.tlaName, p.nationalityAreaId,
                                  p.nationalityAreaCode, p.nationalityAreaName, p.holesPlayed, p.strokes,
                                  p.birdies, p.bogeys, p.pars, p.eagles,
                                  p.doubleBogeys, p.holeCount, p.scoreToPar, p.totalStrokes,
                                  p.thru, p.ranking, p.currentRound, p.currentRoundId, p.status, p.teeTimeToday)
        }
    }
}
