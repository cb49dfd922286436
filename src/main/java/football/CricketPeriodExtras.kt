/*
 * Holds one period's cricket extras as six strings, with a toString that names each field.
 */
package football

data class CricketPeriodExtras(val legByes: String, val wides: String, val totalExtra: String, val noBalls: String, val penalties: String, val byes: String) {
    /**
     * Fields print in constructor order (legByes, wides, totalExtra, noBalls, penalties, byes),
     * then a closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder()
                .append("CricketPeriodExtras(legByes=").append(legByes)
                .append(", wides=").append(wides)
                .append(", totalExtra=").append(totalExtra)
                .append(", noBalls=").append(noBalls)
                .append(", penalties=").append(penalties)
                .append(", byes=").append(byes).append(')').toString()
    }
}
