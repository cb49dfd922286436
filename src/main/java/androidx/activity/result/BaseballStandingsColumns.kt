package androidx.activity.result

/** Headers of the baseball standings columns, codes 1 to 7. */
object BaseballStandingsColumns {
    /** Games, won, lost, winning percentage, games behind, home record, road record. */
    @JvmStatic
    fun header(column: Int): String = when (column) {
        1 -> "G"
        2 -> "W"
        3 -> "L"
        4 -> "PCT"
        5 -> "GB"
        6 -> "Home"
        7 -> "Road"
        else -> throw IllegalArgumentException("column $column")
    }
}
