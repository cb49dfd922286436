/*
 * Reads and writes rows of the notification table through one p_2 database passed in at
 * construction. Each write (insert, deleteById, deleteAll, updateState) first asserts no
 * suspending transaction is active, opens a transaction, runs its work, marks the transaction
 * successful only if that work returns normally, and ends it in finally. Each read (getAll,
 * getUnread, countUnread) builds an s_2 query, runs it without an explicit transaction, and in
 * finally closes the cursor before releasing the query. The delete and update statements come from
 * holders built once in the constructor, taken with a() and handed back with c() after each use.
 */
package app.notification;

import android.database.Cursor;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;

import androidx.room.util.CursorUtil;

import p1.Statement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NotificationDao extends NotificationDaoApi {

    /**
     * The insert adapter and every statement holder are built on this same object, and every
     * method calls assertNotSuspendingTransaction on it before doing any work.
     */
    public final p_2 database;
    /**
     * Supplies the INSERT OR REPLACE used by insert; it is the only write path here that does not
     * take and return a statement through a() and c().
     */
    public final NotificationInsertAdapter insertionAdapter;

    /**
     * Holder for the two-parameter state update; its statement is taken before each updateState
     * call and handed back after it.
     */
    public final UpdateStateQuery updateStateStatement;
    public final DeleteByIdQuery deleteByIdStatement;
    public final DeleteAllQuery deleteAllStatement;

    /**
     * The insert adapter and all three statement holders share the database passed here.
     */
    public NotificationDao(final p_2 database) {
        this.database = database;
        this.insertionAdapter = new NotificationInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updateStateStatement = new UpdateStateQuery(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteByIdStatement = new DeleteByIdQuery(database);
        new AtomicBoolean(false);
        this.deleteAllStatement = new DeleteAllQuery(database);
    }

    /**
     * Deletes the row whose auto_num equals autoNum; an unknown key changes nothing. The statement
     * is acquired and bound before database.beginTransaction().
     */
    @Override
    public final void deleteById(final long autoNum) {
        final p_2 database = this.database;
        // Runs before the statement is taken, so if this check throws, no statement is left
        // outside its holder.
        database.assertNotSuspendingTransaction();
        final u deleteByIdStatement = this.deleteByIdStatement;
        final Statement statement = deleteByIdStatement.a();
        statement.bindLong(1, autoNum);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // database.setTransactionSuccessful() is reached only when executeUpdateDelete() returns normally.
            database.setTransactionSuccessful();
        } finally {
            // database.endTransaction() runs first, then the statement goes back to its query object, on
            // success and on failure alike.
            database.endTransaction();
            deleteByIdStatement.c(statement);
        }
    }

    /**
     * Writes the entity through the insertion adapter inside a transaction and returns its row id.
     */
    @Override
    public final long insert(final NotificationEntity entity) {
        final p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If insertAndReturnId throws, setTransactionSuccessful is skipped and the finally
            // block ends the transaction without it. Through the adapter's nullif(?, 0), an entity
            // whose autoNum is 0 is written with a NULL auto_num.
            final long rowId = this.insertionAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            // rowId is returned after setTransactionSuccessful, and endTransaction still runs in
            // finally before control reaches the caller.
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        final p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        final u deleteAllStatement = this.deleteAllStatement;
        final Statement statement = deleteAllStatement.a();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // c(statement) follows endTransaction, so the statement returns to its holder after
            // the transaction closes, including when executeUpdateDelete throws.
            deleteAllStatement.c(statement);
        }
    }

    @Override
    public final ArrayList<NotificationEntity> getAll() {
        // No ? placeholders appear in this SQL, so nothing is bound before database.query runs it.
        final s_2 query = s_2.j(0, "SELECT * FROM notification ORDER BY date_time_ms desc");
        final p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        final Cursor cursor = database.query(query);
        try {
            // Indexes are resolved once by column name before the loop, so the order of the SELECT
            // * columns doesn't matter; getColumnIndexOrThrow throws if a name is missing, and the
            // finally block still closes the cursor.
            final int autoNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auto_num");
            final int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int infoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "info");
            final int additionalInfo1Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info1");
            final int additionalInfo2Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info2");
            final int additionalInfo3Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info3");
            final int additionalInfo4Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info4");
            final int additionalInfo5Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info5");
            final int actionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action");
            final int dateTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_time_ms");
            final int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            // getCount() only presizes the list; the loop below decides its contents.
            final ArrayList<NotificationEntity> list = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once, and an
            // empty result skips the loop.
            while (cursor.moveToNext()) {
                // auto_num, type, date_time_ms and state are read with no isNull check; each text
                // column is checked first, so an SQL NULL becomes a Java null instead of going
                // through getString.
                final long autoNum = cursor.getLong(autoNumIndex);
                String packageName;
                if (cursor.isNull(packageNameIndex)) {
                    packageName = null;
                } else {
                    packageName = cursor.getString(packageNameIndex);
                }
                final int type = cursor.getInt(typeIndex);
                String id;
                if (cursor.isNull(idIndex)) {
                    id = null;
                } else {
                    id = cursor.getString(idIndex);
                }
                String title;
                if (cursor.isNull(titleIndex)) {
                    title = null;
                } else {
                    title = cursor.getString(titleIndex);
                }
                String message;
                if (cursor.isNull(messageIndex)) {
                    message = null;
                } else {
                    message = cursor.getString(messageIndex);
                }
                String info;
                if (cursor.isNull(infoIndex)) {
                    info = null;
                } else {
                    info = cursor.getString(infoIndex);
                }
                String additionalInfo1;
                if (cursor.isNull(additionalInfo1Index)) {
                    additionalInfo1 = null;
                } else {
                    additionalInfo1 = cursor.getString(additionalInfo1Index);
                }
                String additionalInfo2;
                if (cursor.isNull(additionalInfo2Index)) {
                    additionalInfo2 = null;
                } else {
                    additionalInfo2 = cursor.getString(additionalInfo2Index);
                }
                String additionalInfo3;
                if (cursor.isNull(additionalInfo3Index)) {
                    additionalInfo3 = null;
                } else {
                    additionalInfo3 = cursor.getString(additionalInfo3Index);
                }
                String additionalInfo4;
                if (cursor.isNull(additionalInfo4Index)) {
                    additionalInfo4 = null;
                } else {
                    additionalInfo4 = cursor.getString(additionalInfo4Index);
                }
                String additionalInfo5;
                if (cursor.isNull(additionalInfo5Index)) {
                    additionalInfo5 = null;
                } else {
                    additionalInfo5 = cursor.getString(additionalInfo5Index);
                }
                String action;
                if (cursor.isNull(actionIndex)) {
                    action = null;
                } else {
                    action = cursor.getString(actionIndex);
                }
                // The arguments follow NotificationEntity's constructor order, and date_time_ms
                // and state are read inline; rows are appended in the ORDER BY order.
                list.add(new NotificationEntity(autoNum, packageName, type, id, title, message, info, additionalInfo1, additionalInfo2, additionalInfo3, additionalInfo4, additionalInfo5, action, cursor.getLong(dateTimeMsIndex), cursor.getInt(stateIndex)));
            }
            return list;
        } finally {
            // The cursor is closed and the query released on a normal return and on any exception
            // from the block above.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final int countUnread() {
        final s_2 query = s_2.j(0, "SELECT count(*) FROM notification WHERE state = 0 ORDER BY date_time_ms desc");
        final p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        final Cursor cursor = database.query(query);
        try {
            int count;
            // count(*) without GROUP BY yields exactly one row, so moveToFirst normally succeeds;
            // the 0 fallback covers an empty cursor.
            if (cursor.moveToFirst()) {
                // Column 0 is the only column, the count itself; with three rows at state 0 this
                // returns 3.
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
            return count;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final ArrayList<NotificationEntity> getUnread() {
        final s_2 query = s_2.j(0, "SELECT * FROM notification WHERE state = 0 ORDER BY date_time_ms desc");
        final p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        final Cursor cursor = database.query(query);
        try {
            // These lookups repeat getAll's, so a column added to one method's mapping has to be
            // added to the other as well.
            final int autoNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auto_num");
            final int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int infoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "info");
            final int additionalInfo1Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info1");
            final int additionalInfo2Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info2");
            final int additionalInfo3Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info3");
            final int additionalInfo4Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info4");
            final int additionalInfo5Index = CursorUtil.getColumnIndexOrThrow(cursor, "additional_info5");
            final int actionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action");
            final int dateTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_time_ms");
            final int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            final ArrayList<NotificationEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final long autoNum = cursor.getLong(autoNumIndex);
                String packageName;
                if (cursor.isNull(packageNameIndex)) {
                    packageName = null;
                } else {
                    packageName = cursor.getString(packageNameIndex);
                }
                final int type = cursor.getInt(typeIndex);
                String id;
                if (cursor.isNull(idIndex)) {
                    id = null;
                } else {
                    id = cursor.getString(idIndex);
                }
                String title;
                if (cursor.isNull(titleIndex)) {
                    title = null;
                } else {
                    title = cursor.getString(titleIndex);
                }
                String message;
                if (cursor.isNull(messageIndex)) {
                    message = null;
                } else {
                    message = cursor.getString(messageIndex);
                }
                String info;
                if (cursor.isNull(infoIndex)) {
                    info = null;
                } else {
                    info = cursor.getString(infoIndex);
                }
                String additionalInfo1;
                if (cursor.isNull(additionalInfo1Index)) {
                    additionalInfo1 = null;
                } else {
                    additionalInfo1 = cursor.getString(additionalInfo1Index);
                }
                String additionalInfo2;
                if (cursor.isNull(additionalInfo2Index)) {
                    additionalInfo2 = null;
                } else {
                    additionalInfo2 = cursor.getString(additionalInfo2Index);
                }
                String additionalInfo3;
                if (cursor.isNull(additionalInfo3Index)) {
                    additionalInfo3 = null;
                } else {
                    additionalInfo3 = cursor.getString(additionalInfo3Index);
                }
                String additionalInfo4;
                if (cursor.isNull(additionalInfo4Index)) {
                    additionalInfo4 = null;
                } else {
                    additionalInfo4 = cursor.getString(additionalInfo4Index);
                }
                String additionalInfo5;
                if (cursor.isNull(additionalInfo5Index)) {
                    additionalInfo5 = null;
                } else {
                    additionalInfo5 = cursor.getString(additionalInfo5Index);
                }
                String action;
                if (cursor.isNull(actionIndex)) {
                    action = null;
                } else {
                    action = cursor.getString(actionIndex);
                }
                // Every entity built here has state 0, because the WHERE clause admits no other
                // rows.
                list.add(new NotificationEntity(autoNum, packageName, type, id, title, message, info, additionalInfo1, additionalInfo2, additionalInfo3, additionalInfo4, additionalInfo5, action, cursor.getLong(dateTimeMsIndex), cursor.getInt(stateIndex)));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final void updateState(final int state, final long autoNum) {
        final p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        final u updateStateStatement = this.updateStateStatement;
        // As in deleteById, the statement is taken and bound before the transaction opens and goes
        // back to its holder after the transaction closes.
        final Statement statement = updateStateStatement.a();
        // Binding follows the SQL text, with state as parameter 1 and autoNum as parameter 2. Both
        // go through bindLong, so swapping them still compiles.
        statement.bindLong(1, state);
        statement.bindLong(2, autoNum);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // As in deleteById, database.setTransactionSuccessful() is reached only when executeUpdateDelete() returns normally.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStateStatement.c(statement);
        }
    }
}
