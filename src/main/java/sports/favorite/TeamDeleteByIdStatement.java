package sports.favorite;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedStatement;

public final class TeamDeleteByIdStatement extends SharedStatement {

    public TeamDeleteByIdStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public final String getSql() {
        // Takes one parameter, team_id, which the caller binds at index 1.
        return "DELETE FROM team_sports_team WHERE team_id=?";
    }
}
