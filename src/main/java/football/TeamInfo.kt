/*
 * Holds one team's standing row with its recent form and next fixture, plus a hand-written
 * toString that puts every field on one line.
 */
package football

data class TeamInfo(
    val position: String,
    val teamId: String,
    val teamName: String,
    val shortName: String,
    val originalTeamName: String,
    val areaId: String,
    val isLive: Boolean,
    val zone: String,
    val zoneId: String,
    val prevSeason: String,
    val form: List<String>,
    val nextMatchId: String,
    val nextOpponentTeamId: String,
    val nextOpponentName: String,
    val teamLogo: String,
    val values: TeamStanding?
) {

    override fun toString(): String {
        val sbuf = StringBuffer()

        sbuf.append("position: $position, teamId: $teamId, teamName: $teamName, shortName: $shortName, originalTeamName: $originalTeamName, areaId: $areaId")
        sbuf.append(", isLive: ${if (isLive) "true" else "false"}")
        sbuf.append(", zone: $zone, zoneId: $zoneId, prevSeason:$prevSeason")

        // Each form entry is followed by a comma and space, the last one included: a form of W and
        // L prints as "form: (W, L, )", and an empty list prints as "form: ()".
        sbuf.append(", form: (")
        form.forEach {
            sbuf.append("$it, ")
        }
        sbuf.append(")")
        sbuf.append(", nextMatchId: $nextMatchId, nextOpponentTeamId: $nextOpponentTeamId")
        sbuf.append(", nextOpponentName: $nextOpponentName, teamLogo: $teamLogo")

        // When values is null, the fixed text "value is null" is printed in place of the
        // standings.
        values?.let {
            sbuf.append(", values: ")
            sbuf.append(values)
        } ?: run {
            sbuf.append(", value is null")
        }

        return sbuf.toString()
    }
}
