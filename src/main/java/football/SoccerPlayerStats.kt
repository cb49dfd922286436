package football

/**
 * The same ten identity arguments are forwarded to PlayerRef in order. The 25 soccer figures that
 * follow, including win and minutesPlayed, are Strings. Unlike the American football class there
 * is no shirtnumber, so the two constructors do not line up positionally.
 */
class SoccerPlayerStats(peopleId:String,
                        membershipId:String,
                        firstName: String,
                        lastName:String,
                        shortName: String,
                        commonName: String,
                        nationality:String,
                        position:String,
                        teamId:String,
                        teamName:String,
                        corners: String,
                        crosses: String,
                        fouled: String,
                        fouls: String,
                        interceptions: String,
                        offsides: String,
                        penaltyConceded: String,
                        penaltyWon: String,
                        saves: String,
                        shotsOnTarget: String,
                        shotsTotal: String,
                        yellowCards: String,
                        redCards: String,
                        yellowRedCards: String,
                        goals: String,
                        assists: String,
                        penaltySave: String,
                        ownGoals: String,
                        penaltyMiss: String,
                        penaltyGoals: String,
                        cleanSheet: String,
                        singleGoalAgainst: String,
                        goalsAgainst: String,
                        win: String,
                        minutesPlayed: String,
                        val statsType: Int = 0,
)
        : PlayerRef(peopleId, membershipId,firstName,lastName,shortName,commonName,nationality,position,teamId,teamName,)
{
}
