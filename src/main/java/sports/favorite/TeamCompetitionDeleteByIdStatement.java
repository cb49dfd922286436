package sports.favorite;

import auth.callbacks.SharedStatement;

import tv.solvinia.molprovider.sports.fav.SportsFavDatabase;

public final class TeamCompetitionDeleteByIdStatement extends SharedStatement {

    public TeamCompetitionDeleteByIdStatement(SportsFavDatabase __db) {
        super(__db);
    }

    @Override
    public final String getSql() {
        // Takes one parameter, the competitions_id, which the caller binds at index 1.
        return "DELETE FROM team_sports_competitions WHERE competitions_id=?";
    }
}
