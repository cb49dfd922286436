package app.sports.tour

/**
 * Golf leaderboard and world ranking tables.
 */
object PlaylistServer {

    /**
     * Columns of a golf leaderboard. width is the column's weight in the header row and is set by
     * the screen for the layout it shows.
     */
    enum class GolfColumn(override val title: String, var width: Float) : Competition.RankingItem {
        POS("Pos", 104F),
        SPACE("", 16F),
        PLAYER("Player", 342F),
        R1("R1", 187F),
        R2("R2", 187F),
        R3("R3", 187F),
        R4("R4", 187F),
        SCORE("To Par", 187F),
        TOTAL("Total", 187F),
        THRU("Thru", 160F);

        override val weight: Float
            get() = width

        /**
         * Sizes a round column for the single-round leaderboard, where it sits beside THRU and
         * TOTAL.
         */
        fun prepare() {
            width = SINGLE_ROUND_WIDTH
        }
    }

    /**
     * Columns of the golf world ranking, in the order of GolfRankingItem's fields. weight is the
     * column's share of the header row, on the same scale as GolfColumn.
     */
    enum class StandingCategory(val title: String, val weight: Float) {
        RANK("Pos", 104F),
        PLAYER("Player", 342F),
        AVG_PTS("Avg Pts", 187F),
        TOTAL_PTS("Total Pts", 187F),
        PTS_LOST("Pts Lost", 187F),
        PTS_GAINED("Pts Gained", 187F),
    }

    private const val SINGLE_ROUND_WIDTH = 160F
}
