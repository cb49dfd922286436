package sports.favorite;

import auth.callbacks.SharedStatement;

import tv.solvinia.molprovider.sports.fav.SportsFavDatabase;

public final class TeamCompetitionDeleteAllStatement extends SharedStatement {

    public TeamCompetitionDeleteAllStatement(SportsFavDatabase __db) {
        super(__db);
    }

    @Override
    public final String getSql() {
        // Removes every row of team_sports_competitions and binds no parameters.
        return "DELETE FROM team_sports_competitions";
    }
}
