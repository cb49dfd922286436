/*
 * Maps a TeamSportsTeamFavEntity onto a two-column team_sports_team row for Room, used by
 * TeamDao.insertAll inside a transaction.
 */
package sports.favorite;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TeamInsertAdapter extends EntityInsertionAdapter {

    public TeamInsertAdapter(final RoomDatabase _db) {
        super(_db);
    }

    @Override
    public final String createQuery() {
        // OR IGNORE makes a constraint conflict skip the row rather than raise an error.
        return "INSERT OR IGNORE INTO `team_sports_team` (`team_id`,`sports_type`) VALUES (?,?)";
    }

    /**
     * Index 1 is team_id and index 2 is sports_type, matching createQuery. A null field binds NULL.
     */
    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        // Room passes each entity as Object; another type throws ClassCastException.
        final TeamSportsTeamFavEntity entity = (TeamSportsTeamFavEntity) o;
        if (entity.getTeamId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getTeamId());
        }
        if (entity.getSportsType() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getSportsType());
        }
    }
}
