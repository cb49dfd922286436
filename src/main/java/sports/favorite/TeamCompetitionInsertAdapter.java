/*
 * Maps a SportsTeamCompetitionsFavEntity onto a team_sports_competitions row for Room; createQuery
 * and bind must agree on three columns, and TeamCompetitionDao.insertAll uses it within a
 * transaction.
 */
package sports.favorite;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import tv.solvinia.molprovider.sports.fav.SportsFavDatabase;

public final class TeamCompetitionInsertAdapter extends EntityInsertionAdapter {

    public TeamCompetitionInsertAdapter(final SportsFavDatabase _db) {
        super(_db);
    }

    @Override
    public final String createQuery() {
        // OR IGNORE skips a row that would break a unique or primary key constraint, keeping the
        // stored row unchanged.
        return "INSERT OR IGNORE INTO `team_sports_competitions` (`competitions_id`,`competitions_name`,`sports_type`) VALUES (?,?,?)";
    }

    /**
     * Indices 1 to 3 follow createQuery's column order, and each null field binds NULL.
     */
    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        // Room passes each entity as Object; any other type throws ClassCastException.
        final SportsTeamCompetitionsFavEntity entity = (SportsTeamCompetitionsFavEntity) o;
        if (entity.getCompetitionsId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getCompetitionsId());
        }
        if (entity.getCompetitionsName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getCompetitionsName());
        }
        if (entity.getSportsType() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getSportsType());
        }
    }
}
