package football

/**
 * Ice hockey standings columns in display order. Common columns are in both tables, Regular ones
 * only in the regular table and Extended ones only in the extended table.
 */
sealed class HockeyColumn(val label: String) {
    class Common(label: String) : HockeyColumn(label)
    class Regular(label: String) : HockeyColumn(label)
    class Extended(label: String) : HockeyColumn(label)

    companion object {
        fun values(): Array<HockeyColumn> = arrayOf(
            Common("GP"),
            Common("W"),
            Common("L"),
            Regular("OTW"),
            Common("OTL"),
            Common("PTS"),
            Common("GF"),
            Common("GA"),
            Extended("DIFF"),
        )
    }
}
