package sports.favorite

/**
 * Contract for the favourite teams rows: insertCompetitionId and insertCompetitionIds delete rows
 * by id, getCompetitionIds reads every row back, insertAll writes rows.
 */
abstract class FavoriteCompetitionDao {

    abstract fun clearCompetitions()

    abstract fun insertCompetitionId(competitionId: String)

    abstract fun insertCompetitionIds(competitionIds: ArrayList<String>)

    abstract fun getCompetitionIds() : ArrayList<TeamSportsTeamFavEntity>

    abstract fun insertAll(entities: List<TeamSportsTeamFavEntity>)

    fun clear() = clearCompetitions()

    fun getAll(): ArrayList<TeamSportsTeamFavEntity> = getCompetitionIds()

    fun insert(entity: TeamSportsTeamFavEntity) = insertAll(listOf(entity))

    /** insertCompetitionId removes the rows of that id. */
    fun delete(id: String) = insertCompetitionId(id)
}
