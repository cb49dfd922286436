package sports.favorite;

import auth.callbacks.AppDatabase;
import auth.callbacks.SharedStatement;

public final class TeamDeleteAllStatement extends SharedStatement {

    public TeamDeleteAllStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public final String getSql() {
        // Removes every row of team_sports_team and takes no parameters.
        return "DELETE FROM team_sports_team";
    }
}
