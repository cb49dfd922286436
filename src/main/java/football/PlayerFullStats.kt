/*
 * Holds a player's identity together with pitching, batting and fielding figures, passing the
 * first ten arguments unchanged to PlayerRef.
 */
package football

/**
 * positionType is the only number; every figure arrives as a String, so callers must parse one
 * before doing arithmetic. Only the parameters marked val become readable properties: for example,
 * hits can be read later, but doubles cannot.
 */
class PlayerFullStats(
    peopleId: String,
    membershipId: String,
    firstName: String,
    lastName: String,
    shortName: String,
    commonName: String,
    nationality: String,
    position: String,
    teamId: String,
    teamName: String,

    val positionType: Int,
    val inningsPitcher: String,
    val winningPitcher: String,
    val walks: String,
    val strikeOutsPitched: String,
    val savePitcher: String,
    val runsAllowed: String,
    val losingPitcher: String,
    homeRunsAllowed: String,
    holdingPitcher: String,
    hisAllowed: String,
    val earnedRunsAverage: String,
    earnedRuns: String,
    assists: String,

    val atBat: String,
    val baseOnBalls: String,
    val batAverage: String,
    catchersInterference: String,
    caughtStealing: String,
    chances: String,
    doubles: String,
    errors: String,
    flyOuts: String,
    groundDoublePlay: String,
    groundOuts: String,
    groundTriplePlay: String,
    hitByPitch: String,
    val hits: String,
    homeRuns: String,
    intentionalWalk: String,
    leftOnBase: String,
    passedBalls: String,
    pickOffs: String,
    putOuts: String,
    runsBattedIn: String,
    sacrificeBunts: String,
    sacrificeFlies: String,
    stolenBases: String,
    strikeOut: String,
    totalBases: String,
    totalHits: String,
    totalRuns: String,
    triples: String,

) : PlayerRef(peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName) {
}
