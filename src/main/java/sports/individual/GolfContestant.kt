/*
 * Extends Contestant with golf scoring: strokes and par for each of four rounds held as fixed
 * field pairs, running totals, today's par, the current round and the last hole played, status and
 * tee time. Constructor parameters without val or var are handed straight to Contestant, which
 * owns those properties. The nested copier rebuilds an instance field by field, so totals on the
 * copy can be changed without altering the source.
 */
package sports.individual

/**
 * totalStrokes, totalPar and todayPar are mutable, so an instance may be recalculated after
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
                                 val round1Strokes: Int,
                                 val round1Par: Int,
                                 val round2Strokes: Int,
                                 val round2Par: Int,
                                 val round3Strokes: Int,
                                 val round3Par: Int,
                                 val round4Strokes: Int,
                                 val round4Par: Int,
                                 var totalStrokes: Int,
                                 var totalPar: Int,
                                 val golfRoundLastPlayedHole: String,
                                 var todayPar: Int,
                                 val currentRound: String,
                                 val currentRoundId: String,
                                 val status: ContestantStatus,
                                 val teeTimeToday: String
)
    : Contestant(position,peopleId,firstName,lastName,shortName,commonName,tlaName,
                 nationalityAreaId,nationalityAreaCode,nationalityAreaName)
{
    // A singleton nested in the class, reached as GolfContestant.GolfContestantCopier.
    object GolfContestantCopier
    {
        // Returns a new GolfContestant with every field equal to p's; Int fields are copied as
        // values, while status and the strings refer to the same objects as p.
        fun copy(p: GolfContestant): GolfContestant
        {
            // Arguments rely on the constructor's positional order, so reordering same-typed
            // parameters such as the Int stroke and par pairs would still compile but place values
            // in the wrong fields.
            return GolfContestant(p.position, p.peopleId, p.firstName,
                                  p.lastName, p.shortName, p.commonName, p.tlaName, p.nationalityAreaId,
                                  p.nationalityAreaCode, p.nationalityAreaName, p.round1Strokes, p.round1Par,
                                  p.round2Strokes, p.round2Par, p.round3Strokes, p.round3Par,
                                  p.round4Strokes, p.round4Par, p.totalStrokes, p.totalPar,
                                  p.golfRoundLastPlayedHole, p.todayPar, p.currentRound, p.currentRoundId, p.status, p.teeTimeToday)
        }
    }
}
