package sports.favorite

/**
 * Contract for the favourite competitions rows: insertTeamId and insertTeamIds delete rows by id,
 * getTeamIds reads every row back, insertAll writes rows.
 */
abstract class FavoriteTeamDao {
    abstract fun clearTeams()
    abstract fun insertTeamId(teamId: String)
    abstract fun insertTeamIds(teamIds: ArrayList<String>)
    abstract fun getTeamIds(): ArrayList<SportsTeamCompetitionsFavEntity>
    abstract fun insertAll(entities: List<SportsTeamCompetitionsFavEntity>)

    fun clear() = clearTeams()

    fun getAll(): ArrayList<SportsTeamCompetitionsFavEntity> = getTeamIds()

    fun insert(entity: SportsTeamCompetitionsFavEntity) = insertAll(listOf(entity))

    /** insertTeamId removes the rows of that id. */
    fun delete(id: String) = insertTeamId(id)
}
