/*
 * Represents one cricket innings as a MatchScore that passes its type through and gives empty
 * strings for the other two base arguments, keeping scores and flags as raw strings.
 */
package football

class Innings(
    type: String,
    val overs: String,
    val runsScored: String,
    val wickets: String,
    val battingTeam: String,
    val bowlingTeam: String,
    val declared: String,
    val forfeited: String,
    val overnightRuns: String,
    val overnightWickets: String,
    val extras: CricketPeriodExtras?,
    val batters: List<CricketPlayerStats>,
    val bowlers: List<CricketPlayerStats>
) : MatchScore(type, "", "") {
    /**
     * Covers the type and the scalar fields only, leaving extras, batters and bowlers out.
     */
    override fun toString(): String {
        return "[type : $type, overs : $overs, runsScored : $runsScored, wickets : $wickets, battingTeam : $battingTeam, " +
                "bowlingTeam : $bowlingTeam, declared : $declared, forfeited : $forfeited, overnightRuns : $overnightRuns," +
                "overnightWickets : $overnightWickets]"
    }
}
