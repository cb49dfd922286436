package football

data class TeamEntry(
    val teamId: String,
    val type: Int,
    val order: String,
    val teamName: String,
) {
    override fun toString(): String {
        // type is passed through TypeNames.relatedTeamType before printing instead of appearing as a raw Int.
        return "teamId: $teamId, type: ${androidx.fragment.app.TypeNames.relatedTeamType(type)}, order: $order, teamName: $teamName"
    }
}
