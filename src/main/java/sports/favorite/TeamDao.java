/*
 * Room data access for team_sports_team: it deletes rows by one team_id, by a list of team ids or
 * all at once, reads every row into TeamSportsTeamFavEntity objects, and inserts a list through
 * TeamInsertAdapter. Each write asserts it is not in a suspending transaction and runs in its own
 * transaction ended in finally, so failed work is rolled back. The single-id and clear deletes
 * reuse shared statements from the constructor, acquired and released per call, while the list
 * delete compiles SQL sized to its list.
 */
package sports.favorite;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.StringUtil;

public final class TeamDao extends FavoriteCompetitionDao {
    public final RoomDatabase __db;
    public final TeamInsertAdapter __insertionAdapterOfTeamSportsTeamFavEntity;
    public final TeamDeleteAllStatement __preparedStmtOfClear;
    public final TeamDeleteByIdStatement __preparedStmtOfDeleteItem;

    public TeamDao(RoomDatabase db) {
        super();
        this.__db = db;
        this.__insertionAdapterOfTeamSportsTeamFavEntity = new TeamInsertAdapter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteItem = new TeamDeleteByIdStatement(db);
        this.__preparedStmtOfClear = new TeamDeleteAllStatement(db);
    }

    @Override
    public final void insertCompetitionId(String competitionId) {
        this.__db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.__preparedStmtOfDeleteItem;
        SupportSQLiteStatement acquire = statement.acquire();
        if (competitionId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, competitionId);
        }
        this.__db.beginTransaction();
        try {
            acquire.execute();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released in finally after endTransaction, so the shared statement returns even when
            // execute throws.
            statement.release(acquire);
        }
    }

    @Override
    public final void insertCompetitionIds(ArrayList arrayList) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM team_sports_team WHERE team_id IN(");
        // One comma-separated ? per element: three ids give IN(?,?,?); an empty list gives IN(),
        // which deletes nothing.
        StringUtil.appendPlaceholders(builder, arrayList.size());
        builder.append(")");
        // Compiled per call because the SQL length depends on the list size.
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(builder.toString());
        // Bind positions start at 1 in list order; a null element binds NULL, which matches no
        // row.
        int i = 1;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        this.__db.beginTransaction();
        try {
            compileStatement.execute();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void clearCompetitions() {
        this.__db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.__preparedStmtOfClear;
        SupportSQLiteStatement acquire = statement.acquire();
        this.__db.beginTransaction();
        try {
            acquire.execute();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            statement.release(acquire);
        }
    }

    @Override
    public final ArrayList getCompetitionIds() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM team_sports_team", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(acquire);
        try {
            // Column positions are resolved by name once; a missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "team_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "sports_type");
            ArrayList<TeamSportsTeamFavEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Either text column yields null when the stored value is NULL.
                String teamId = !cursor.isNull(columnIndexOrThrow) ? cursor.getString(columnIndexOrThrow) : null;
                String sportsType = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                TeamSportsTeamFavEntity teamSportsTeamFavEntity = new TeamSportsTeamFavEntity(teamId, sportsType);
                arrayList.add(teamSportsTeamFavEntity);
            }
            return arrayList;
        } finally {
            // Runs even if a read fails, closing the cursor and releasing the query.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Writes the rows into team_sports_team in one transaction; a row whose team_id is already
     * there is left as it was.
     */
    @Override
    public final void insertAll(final List<TeamSportsTeamFavEntity> entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTeamSportsTeamFavEntity.insert(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
