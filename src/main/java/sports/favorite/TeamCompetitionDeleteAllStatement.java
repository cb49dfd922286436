/*
 * Provides the shared SQL that removes every row from team_sports_competitions, run by
 * TeamCompetitionDao.clearTeams inside a transaction.
 */
package sports.favorite;

import androidx.room.SharedSQLiteStatement;

import tv.solvinia.molprovider.sports.fav.SportsFavDatabase;

public final class TeamCompetitionDeleteAllStatement extends SharedSQLiteStatement {

    public TeamCompetitionDeleteAllStatement(SportsFavDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM team_sports_competitions";
    }
}
