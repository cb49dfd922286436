/*
 * Holds a team's profile, its related teams, optional club details and social stats, and its
 * recent and upcoming matches, with a multi-line toString.
 */
package football

import com.google.android.exoplayer2.extractor.StatusStrings
import sports.SocialMedia

data class TeamDetails(
    val teamId: String,
    val teamName: String,
    val shortName: String,
    val tlaName: String,
    val type: Int,
    val gender: String,
    val status: String,
    val areaId: String,
    val areaName: String,
    val relatedTeams: List<TeamEntry>,
    val extra: ClubDetails?,
    val stats: SocialMedia?,
    val lastMatches: List<Match>,
    val nextMatches: List<Match>
) {
    /**
     * Writes one header line, then one line per related team, the extra details, and one line per
     * last and next match; gender and stats are left out. For example, two related teams produce
     * the lines "RelatedTeam(0)" and "RelatedTeam(1)".
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        // The Int type is rendered through StatusStrings.categoryName rather than printed as a number.
        buffer.append("teamId: $teamId, teamName: $teamName, shortName: $shortName, tlaName: $tlaName, type: "
                + StatusStrings.categoryName(type) + ", status: $status, areaId: $areaId, areaName: $areaName")
        relatedTeams.forEachIndexed { index, team ->
            buffer.append("\nRelatedTeam($index) - $team")
        }
        buffer.append("\nextra - $extra")
        lastMatches.forEachIndexed { index, match ->
            buffer.append("\nlastMatch($index) - $match")
        }
        nextMatches.forEachIndexed { index, match ->
            buffer.append("\nnextMatches($index) - $match")
        }
        return buffer.toString()
    }
}
