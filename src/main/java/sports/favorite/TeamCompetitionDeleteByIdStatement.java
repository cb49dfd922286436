/*
 * Provides the shared SQL deleting the team_sports_competitions row whose competitions_id matches
 * parameter 1, bound by TeamCompetitionDao.insertTeamId.
 */
package sports.favorite;

import androidx.room.SharedSQLiteStatement;

import tv.solvinia.molprovider.sports.fav.SportsFavDatabase;

public final class TeamCompetitionDeleteByIdStatement extends SharedSQLiteStatement {

    public TeamCompetitionDeleteByIdStatement(SportsFavDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM team_sports_competitions WHERE competitions_id=?";
    }
}
