/*
 * Room data access for the sports_alarm table: it deletes rows by one alarm_id, by a list of ids
 * or all at once, reads every row into SportsAlarmEntity objects, and writes one entity or a list
 * through SportsAlarmInsertAdapter. Each write first asserts it is not inside a suspending
 * transaction, then runs in its own transaction whose endTransaction sits in finally, so an
 * exception before setTransactionSuccessful rolls the work back. The single-id and clear deletes
 * reuse shared prepared statements built in the constructor, acquired and released per call, while
 * the list delete compiles new SQL every call because its placeholder count varies.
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

import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity;

import androidx.room.util.StringUtil;

public final class SportsAlarmDao extends FavoriteIdDao {
    /**
     * Database every statement here runs against; the adapter and shared statements are bound to
     * it in the constructor.
     */
    public final RoomDatabase __db;
    public final SportsAlarmInsertAdapter __insertionAdapterOfSportsAlarmEntity;
    public final SportsAlarmDeleteAllStatement __preparedStmtOfClear;

    public final SportsAlarmDeleteByIdStatement __preparedStmtOfDeleteId;

    public SportsAlarmDao(RoomDatabase db) {
        super();
        this.__db = db;
        this.__insertionAdapterOfSportsAlarmEntity = new SportsAlarmInsertAdapter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteId = new SportsAlarmDeleteByIdStatement(db);
        this.__preparedStmtOfClear = new SportsAlarmDeleteAllStatement(db);
    }

    @Override
    public final void insertId(int id) {
        // Room check that fails if a suspending transaction is active for this call.
        this.__db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.__preparedStmtOfDeleteId;
        // The acquired statement must go back through release, which the finally block does even
        // when execute throws.
        SupportSQLiteStatement acquire = statement.acquire();
        acquire.bindLong(1, id);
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
    public final void insertIds(ArrayList<Integer> arrayList) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM sports_alarm WHERE alarm_id IN (");
        // One ? per element, comma separated: three ids give IN (?,?,?); an empty list gives IN
        // (), which matches no rows.
        StringUtil.appendPlaceholders(builder, arrayList.size());
        builder.append(")");
        // Compiled per call rather than shared, since the SQL text depends on the list size.
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(builder.toString());
        // Bind indexes start at 1 and follow list order, one per placeholder.
        int i = 1;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            // A null element binds NULL, which never matches under IN, so it removes nothing.
            if (num == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindLong(i, num.intValue());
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
    public final void clear() {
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
    public final ArrayList getIds() {
        // No bind arguments; released in finally together with the cursor.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM sports_alarm", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(acquire);
        try {
            // Column positions are looked up by name once before the loop; a missing column throws
            // instead of reading the wrong data.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "alarm_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_season_id");
            int competitionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_competition_id");
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_start_time_ms");
            int leftTeamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_left_team_id");
            int leftTeamTlaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_left_team_tla_name");
            int leftTeamShortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_left_team_short_name");
            int rightTeamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_right_team_id");
            int rightTeamTlaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_right_team_tla_name");
            int rightTeamShortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_right_team_short_name");
            int venueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_venue");
            int roundNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_round_name");
            int eventTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_event_title");
            int eventDescIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_event_desc");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_match_status");
            int sportsNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sports_alarm_sports_name");
            // Sized to the row count; an empty table yields an empty list.
            ArrayList<SportsAlarmEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int alarmId = cursor.getInt(columnIndexOrThrow);
                // Nullable text columns become null when the stored value is NULL; alarm_id and
                // start time are read directly as numbers.
                String seasonId = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                String competitionId = cursor.isNull(competitionIdIndex) ? null : cursor.getString(competitionIdIndex);
                long timeMs = cursor.getLong(startTimeIndex);
                String leftTeamId = cursor.isNull(leftTeamIdIndex) ? null : cursor.getString(leftTeamIdIndex);
                String leftTeamTlaName = cursor.isNull(leftTeamTlaIndex) ? null : cursor.getString(leftTeamTlaIndex);
                String leftTeamShortName = cursor.isNull(leftTeamShortIndex) ? null : cursor.getString(leftTeamShortIndex);
                String rightTeamId = cursor.isNull(rightTeamIdIndex) ? null : cursor.getString(rightTeamIdIndex);
                String rightTeamTlaName = cursor.isNull(rightTeamTlaIndex) ? null : cursor.getString(rightTeamTlaIndex);
                String rightTeamShortName = cursor.isNull(rightTeamShortIndex) ? null : cursor.getString(rightTeamShortIndex);
                String venue = cursor.isNull(venueIndex) ? null : cursor.getString(venueIndex);
                String roundName = cursor.isNull(roundNameIndex) ? null : cursor.getString(roundNameIndex);
                String eventTitle = cursor.isNull(eventTitleIndex) ? null : cursor.getString(eventTitleIndex);
                String eventDesc = cursor.isNull(eventDescIndex) ? null : cursor.getString(eventDescIndex);
                String status = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                // Arguments must match the entity constructor's order; since most are Strings, a
                // swap still compiles but mixes fields.
                arrayList.add(new SportsAlarmEntity(alarmId, seasonId, competitionId, timeMs, leftTeamId, leftTeamTlaName, leftTeamShortName, rightTeamId, rightTeamTlaName, rightTeamShortName, venue, roundName, eventTitle, eventDesc, status, cursor.isNull(sportsNameIndex) ? null : cursor.getString(sportsNameIndex)));
            }
            return arrayList;
        } finally {
            // Runs even if reading a row throws, closing the cursor and returning the query.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Writes one alarm into sports_alarm in its own transaction; an alarm with the same alarm_id is
     * replaced.
     */
    @Override
    public final void insertAlarm(final SportsAlarmEntity alarm) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // insert binds the entity with SportsAlarmInsertAdapter.bind and executes its INSERT
            // OR REPLACE.
            this.__insertionAdapterOfSportsAlarmEntity.insert(alarm);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Writes the alarms into sports_alarm in one transaction, replacing rows with the same alarm_id.
     */
    @Override
    public final void insertAll(final List<SportsAlarmEntity> entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows share this transaction, so a failure on any row rolls back the whole list.
            this.__insertionAdapterOfSportsAlarmEntity.insert(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
