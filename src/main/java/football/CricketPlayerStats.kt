package football

/**
 * Cricket player stats. The twelve trailing values are batting stats as named, or, when
 * [statsKind] is 1, bowling stats in this order: bowlingOrder, ballsBowled, dotBalls,
 * economyRate, maidensBowled, noBalls, nonStrike, onStrike, overBowled, runsConceded,
 * wicketsTaken, wides. Only the shared player fields are passed on.
 */
class CricketPlayerStats (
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

    battingOrder: String,
    ballsFaced: String,
    bowledBy: String,
    caughtBy: String,
    dismissal: String,
    foursScored: String,
    howOut: String,
    minutes: String,
    nonStrike: String,
    onStrike: String,
    runsScored: String,
    sixesScored: String,
    statsKind: Int
) : PlayerRef(
    peopleId,
    membershipId,
    firstName,
    lastName,
    shortName,
    commonName,
    nationality,
    position,
    teamId,
    teamName
)
