/*
 * Describes one season with its dates, names, logo, update stamp and rounds; toString prints a
 * header, then the whole rounds list after a newline.
 */
package football

data class Season(
    val seasonId: String,
    val title: String,
    val startDate: String,
    val endDate: String,
    val originalName: String,
    val logo: String,
    val lastUpdated: String,
    val rounds: List<Round>,
) {
    override fun toString(): String {
        val sb = StringBuffer()
        // lastUpdated is not printed; rounds print via the list's toString, so each Round's
        // multi-line text appears inside brackets.
        sb.append("[seasonId: " + seasonId + ", title: " + title + ", startDate:" + startDate + ", endDate:" + endDate + ", originalName:" + originalName + ", logo:" + logo)
            .append("\n round - ${rounds}")
        val result = sb.toString()
        return result
    }
}
