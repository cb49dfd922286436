package sports.individual

/**
 * Weekly Ranked Player Information
 *
 * @property averagePoints  String : Average Points
 * @property totalPoints  String : Total Points
 * @property pointsLost  String : Points Lost
 * @property pointsWon  String : Points Won
 */
class WeeklyRanking constructor(position: String,
                                peopleId: String,
                                commonName: String,
                                nationalityAreaId: String,
                                nationalityAreaName: String,
                                nationalityAreaCode: String,
                                val averagePoints: String,
                                val totalPoints: String,
                                val pointsLost: String,
                                val pointsWon: String,
                                divisorApplied: String,
                                divisorActual: String,
                                lastWeekRank: String,
                                week: String
                                )
    : PersonSummary(position,peopleId,commonName,nationalityAreaId,nationalityAreaName,nationalityAreaCode)
