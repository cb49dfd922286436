package tv.solvinia.mol3.sports.league.standings

/**
 * The zones a standings table marks rows with, by the table's zone id: the strip colour (ARGB)
 * and the legend text shown above the table.
 */
enum class StandingsZone(val code: String, val color: Long, val text: String) {
    PROMOTION("1", 0xFF2E7D32, "Promotion"),
    CHAMPIONS_LEAGUE("2", 0xFF1565C0, "Champions League"),
    EUROPA_LEAGUE("3", 0xFFEF6C00, "Europa League"),
    CONFERENCE_LEAGUE("4", 0xFF00838F, "Conference League"),
    PROMOTION_PLAYOFF("5", 0xFF9E9D24, "Promotion play-off"),
    RELEGATION_PLAYOFF("6", 0xFFAD1457, "Relegation play-off"),
    RELEGATION("7", 0xFFC62828, "Relegation"),
}
