package app.sports.tour

/**
 * Motor sports classification table: its columns and its rows.
 */
object MotorSports {

    /**
     * Columns of a race classification. width is the column's weight in the header row and is
     * set by the screen for the layout it shows.
     */
    enum class MotorColumn(override val title: String, var width: Float) : Competition.RankingItem {
        POS("Pos", 104F),
        NO("No", 80F),
        SPACE("", 16F),
        DRIVER("Driver", 380F),
        CAR("Car", 200F),
        LAP("Laps", 120F),
        TIME_RET("Time/Ret", 204F),
        POINTS("Pts", 120F);

        override val weight: Float
            get() = width
    }

    /**
     * A classification row: the driver, the team colour and the points scored (teams), blank
     * when the session awards none.
     */
    abstract class MotorSportsRoundRanking(
        position: String,
        name: String,
        val color: String,
        val teams: String,
    ) : SeasonRepository.RankEntry(position, name)
}
