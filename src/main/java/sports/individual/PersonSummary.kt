/*
 * Base summary of a ranked person, extended by WeeklyRanking; only position and commonName are
 * readable properties, while the other parameters are plain constructor arguments.
 */
package sports.individual

open class PersonSummary constructor(val position: String,
                                     peopleId: String,
                                     val commonName: String,
                                     nationalityAreaId: String,
                                     nationalityAreaName: String,
                                     nationalityAreaCode: String
                                   )
