/*
 * Room data access for team_sports_competitions: it deletes rows by one competitions_id, by a list
 * of ids or all at once, reads every row into SportsTeamCompetitionsFavEntity objects, and inserts
 * a list through TeamCompetitionInsertAdapter. Each write asserts it is not inside a suspending
 * transaction and runs in its own transaction ended in finally, so work is committed only after
 * setTransactionSuccessful. Single-id and clear deletes reuse shared statements from the
 * constructor, acquiring and releasing them per call; the list delete builds fresh SQL sized to
 * its list.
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

import tv.solvinia.molprovider.sports.fav.SportsFavDatabase;

import androidx.room.util.StringUtil;

public final class TeamCompetitionDao extends FavoriteTeamDao {
    public final RoomDatabase __db;
    public final TeamCompetitionInsertAdapter __insertionAdapterOfSportsTeamCompetitionsFavEntity;
    public final TeamCompetitionDeleteAllStatement __preparedStmtOfClear;
    public final TeamCompetitionDeleteByIdStatement __preparedStmtOfDeleteItem;

    public TeamCompetitionDao(SportsFavDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfSportsTeamCompetitionsFavEntity = new TeamCompetitionInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteItem = new TeamCompetitionDeleteByIdStatement(database);
        this.__preparedStmtOfClear = new TeamCompetitionDeleteAllStatement(database);
    }

    @Override
    public final void insertTeamId(String competitionId) {
        this.__db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.__preparedStmtOfDeleteItem;
        SupportSQLiteStatement acquire = statement.acquire();
        // A null id binds NULL, and competitions_id = NULL is never true, so nothing is deleted.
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
            // Released after endTransaction, in finally, so the shared statement is returned even
            // if execute throws.
            statement.release(acquire);
        }
    }

    @Override
    public final void insertTeamIds(ArrayList arrayList) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM team_sports_competitions WHERE competitions_id IN(");
        // Adds one comma-separated ? per element, e.g. two ids give IN(?,?); an empty list gives
        // IN(), matching no rows.
        StringUtil.appendPlaceholders(builder, arrayList.size());
        builder.append(")");
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(builder.toString());
        // Placeholders are numbered from 1 in list order; a null element binds NULL and matches
        // nothing.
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
    public final void clearTeams() {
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
    public final ArrayList getTeamIds() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM team_sports_competitions", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(acquire);
        try {
            // Looks up the three column positions by name once; a missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "competitions_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "competitions_name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "sports_type");
            ArrayList<SportsTeamCompetitionsFavEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each of the three text columns yields null for a stored NULL.
                String competitionsId = !cursor.isNull(columnIndexOrThrow) ? cursor.getString(columnIndexOrThrow) : null;
                String competitionsName = !cursor.isNull(columnIndexOrThrow2) ? cursor.getString(columnIndexOrThrow2) : null;
                String sportsType = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                SportsTeamCompetitionsFavEntity sportsTeamCompetitionsFavEntity = new SportsTeamCompetitionsFavEntity(competitionsId, competitionsName, sportsType);
                arrayList.add(sportsTeamCompetitionsFavEntity);
            }
            return arrayList;
        } finally {
            // Runs even when reading fails, closing the cursor and releasing the query.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Writes the rows into team_sports_competitions in one transaction.
     */
    @Override
    public final void insertAll(final List<SportsTeamCompetitionsFavEntity> entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Inserts each row with INSERT OR IGNORE, so rows that hit a constraint are skipped
            // rather than failing the batch.
            this.__insertionAdapterOfSportsTeamCompetitionsFavEntity.insert(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
