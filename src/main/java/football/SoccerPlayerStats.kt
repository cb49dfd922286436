/*
 * Carries one player's soccer statistics as String properties, from set pieces and discipline
 * through scoring to goalkeeping. The ten leading constructor parameters are handed directly to
 * PlayerRef rather than stored here, so this class adds only the statistic strings and statsType.
 */
package football

/**
 * No figure is parsed or cross-checked, so goals "3" with penaltyGoals "5" is accepted, and
 * cleanSheet is kept apart from goalsAgainst. statsType defaults to 0, and the class defines no
 * equals or hashCode of its own.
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
                        val corners: String,
                        val crosses: String,
                        val fouled: String,
                        val fouls: String,
                        val interceptions: String,
                        val offsides: String,
                        val penaltyConceded: String,
                        val penaltyWon: String,
                        val saves: String,
                        val shotsOnTarget: String,
                        val shotsTotal: String,
                        val yellowCards: String,
                        val redCards: String,
                        val yellowRedCards: String,
                        val goals: String,
                        val assists: String,
                        val penaltySave: String,
                        val ownGoals: String,
                        val penaltyMiss: String,
                        val penaltyGoals: String,
                        val cleanSheet: String,
                        val singleGoalAgainst: String,
                        val goalsAgainst: String,
                        val win: String,
                        val minutesPlayed: String,
                        val statsType: Int = 0,
)
        : PlayerRef(peopleId, membershipId,firstName,lastName,shortName,commonName,nationality,position,teamId,teamName,)
{
}
