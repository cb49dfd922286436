/*
 * Runs the SQL for the fav_edit_history table: it deletes entries by their text and reads all
 * entries, either in table order or with the newest id first, mapping each row to a
 * LiveFavEditHistoryEntity. The delete binds its parameter into a statement from
 * FavEditHistoryDeleteAdapter and runs it inside a transaction. The reads run a query and build
 * the entity list from a cursor, closing the cursor and releasing the query in a finally block.
 */
package livedb;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity;

public final class FavEditHistoryDao extends FavoriteGroupDao {
    public final p_2 database;
    public final FavEditHistoryInsertAdapter insertAdapter;
    public final FavEditHistoryDeleteAdapter deleteAdapter;

    public FavEditHistoryDao(p_2 database) {
        this.database = database;
        this.insertAdapter = new FavEditHistoryInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteAdapter = new FavEditHistoryDeleteAdapter(database);
        new AtomicBoolean(false);
    }

    @Override
    public void deleteByText(String text) {
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        FavEditHistoryDeleteAdapter deleteAdapter = this.deleteAdapter;
        Statement statement = deleteAdapter.a();
        // A null text binds SQL NULL, and column=NULL is never true in SQL, so that call deletes
        // no rows.
        if (text == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, text);
        }

        // The update and setTransactionSuccessful sit inside the try, so if executeUpdateDelete
        // throws, the transaction is ended without being marked successful. The finally block
        // still passes the statement to deleteAdapter.c in every case.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.c(statement);
        }
    }

    @Override
    public java.util.ArrayList getAllSortedDesc() {
        // Largest column_name_id first: stored ids 3, 7 and 5 come back as 7, 5, 3.
        s_2 query = s_2.j(
                0, "SELECT * FROM fav_edit_history  ORDER BY column_name_id DESC");
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing from
            // the result, before any row is read.
            int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "column_name_history_text");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "column_name_id");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // not null.
            java.util.ArrayList arrayList = new java.util.ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL text column becomes a null history text, and the id is read with getInt.
                arrayList.add(new LiveFavEditHistoryEntity(
                        cursor.isNull(textIndex) ? null : cursor.getString(textIndex), cursor.getInt(idIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public java.util.ArrayList getAll() {
        // Same mapping as getAllSortedDesc but with no ORDER BY, so rows come back in whatever
        // order SQLite returns them.
        s_2 query = s_2.j(0, "SELECT * FROM fav_edit_history");
        p_2 database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "column_name_history_text");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "column_name_id");
            java.util.ArrayList arrayList = new java.util.ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new LiveFavEditHistoryEntity(
                        cursor.isNull(textIndex) ? null : cursor.getString(textIndex), cursor.getInt(idIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
