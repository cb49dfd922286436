package app.sports.tour

/**
 * Shapes shared by the competition screen's tables.
 */
interface Competition {

    /**
     * A column of a ranking table: its header text and its share of the row width.
     */
    interface RankingItem {
        val title: String
        val weight: Float
    }
}
