/*
 * Extends Contestant with one race result: laps, points, an Int status code, the finishing time
 * both as text and as a Long in timeMs, and the driver number.
 */
package sports.individual

/**
 * Only parameters marked val become properties, so averageSpeed, bestLap, bestLapNum,
 * gridPosition, wins and bestPosition are constructor arguments only and cannot be read back from
 * an instance.
 */
class RaceContestant constructor(position: String,
                                 peopleId: String,
                                 firstName: String,
                                 lastName: String,
                                 shortName: String,
                                 commonName: String,
                                 tlaName: String,
                                 nationalityAreaId: String,
                                 nationalityAreaCode: String,
                                 nationalityAreaName: String,

                                 averageSpeed: String,
                                 bestLap: String,
                                 bestLapNum: String,
                                 gridPosition: String,
                                 val laps: String,
                                 val points: String,
                                 val status: Int,
                                 val time: String,
                                 val timeMs: Long,
                                 wins: String,
                                 bestPosition: String,
                                 val driverNumber: String)
    : Contestant(position,peopleId,firstName,lastName,shortName,commonName,tlaName,
                 nationalityAreaId,nationalityAreaCode,nationalityAreaName)
