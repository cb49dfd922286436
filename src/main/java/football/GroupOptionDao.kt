package football

/**
 * American football standings columns in display order, flagged for the default table and for
 * the conference (NCAA) table.
 */
enum class GroupOptionDao(
    val label: String,
    private val defaultTable: Boolean,
    private val conferenceTable: Boolean,
) {
    WINS("W", true, true),
    LOSSES("L", true, true),
    TIES("T", true, false),
    PERCENTAGE("PCT", true, false),
    DIVISION("Div", true, false),
    CONFERENCE("Conf", true, true),
    HOME("Home", true, false),
    ROAD("Road", true, false),
    POINTS_FOR("PF", false, true),
    POINTS_AGAINST("PA", false, true),
    POINTS_DIFFERENCE("Diff", false, true);

    fun forDefaultTable() = defaultTable

    fun forConferenceTable() = conferenceTable
}
