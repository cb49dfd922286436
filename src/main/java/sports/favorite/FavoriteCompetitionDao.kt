package sports.favorite

/**
 * Contract for storing favorite competition ids: insert, clear, and read back.
 */
abstract class FavoriteCompetitionDao {

    abstract fun clearCompetitions()

    abstract fun insertCompetitionId(competitionId: String)

    abstract fun insertCompetitionIds(competitionIds: ArrayList<String>)

    abstract fun getCompetitionIds() : ArrayList<String>
}
