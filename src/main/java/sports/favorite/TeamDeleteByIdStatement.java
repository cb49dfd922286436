/*
 * Provides the shared SQL deleting the team_sports_team row whose team_id matches parameter 1,
 * bound by TeamDao.insertCompetitionId.
 */
package sports.favorite;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TeamDeleteByIdStatement extends SharedSQLiteStatement {

    public TeamDeleteByIdStatement(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM team_sports_team WHERE team_id=?";
    }
}
