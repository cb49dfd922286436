/*
 * Provides the shared SQL that removes every row from team_sports_team, run by
 * TeamDao.clearCompetitions in a transaction.
 */
package sports.favorite;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TeamDeleteAllStatement extends SharedSQLiteStatement {

    public TeamDeleteAllStatement(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM team_sports_team";
    }
}
