/*
 * Holds one gameweek's match metadata as plain strings that default to empty, plus optional
 * formation, lineup and venue objects that stay null unless passed in.
 */
package football

data class Gameweek(
    val gameweek: String = "",
    val attendance: String = "",
    val competitionId: String = "",
    val competitionName: String = "",
    val seasonId: String = "",
    val seasonName: String = "",
    val seasonTitle: String = "",
    val roundId: String = "",
    val roundName: String = "",
    val formation: MatchTeams? = null,
    val lineup: MatchesDayMatchExtraText? = null,
    val venue: VenueInfo? = null
) {
    /**
     * The text lists every property except lineup, and writes roundId and roundName without a
     * space after the colon.
     */
    override fun toString(): String =
        "[gameweek: $gameweek, attendance: $attendance, competitionId: $competitionId, competitionName: $competitionName" +
            ", seasonId: $seasonId, seasonName: $seasonName, seasonTitle: $seasonTitle, roundId:$roundId, roundName:" +
            "$roundName, formation: $formation, venue: $venue]"
}
