package sports.favorite

/**
 * Contract for storing favorite team ids: insert, clear, and read back.
 */
abstract class FavoriteTeamDao {
    abstract fun clearTeams()
    abstract fun insertTeamId(teamId: String)
    abstract fun insertTeamIds(teamIds: ArrayList<String>)
    abstract fun getTeamIds(): ArrayList<String>
}
