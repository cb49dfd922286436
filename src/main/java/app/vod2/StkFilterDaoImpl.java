/*
 * Runs the VodGroupCache operations against a database. insert writes one VodGroupUpdateEntity
 * into groups_update. select and remove write status 1 or 2 for a number into the VodGroupCache
 * table, clear deletes all of its rows, and getStatus reads a status back. Each write asserts that
 * it is not in a suspending transaction and runs in its own transaction. The three u fields are
 * built once in the constructor and reused by run on every call.
 */
package app.vod2;

import android.database.Cursor;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;
import p1.Statement;

/**
 * The VodGroupCache DAO of the VOD database; insert stages update groups in groups_update.
 */
public final class StkFilterDaoImpl extends VodGroupCache {
    public final p_2 database;
    public final EntityInsertAdapter<VodGroupUpdateEntity> insertAdapter;
    public final u selectStatement;
    public final u removeStatement;
    public final u clearStatement;

    public StkFilterDaoImpl(p_2 database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter<VodGroupUpdateEntity>(database) {
            @Override
            public String b() {
                // INSERT OR REPLACE replaces a row that clashes on a unique constraint instead of
                // failing.
                return "INSERT OR REPLACE INTO `groups_update` (`number`,`key`,`server_id`,`vod_type`,`group_id`,`group_name`,`is_adult`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(Statement statement, VodGroupUpdateEntity entity) {
                // Parameters bind in the column order of the statement above.
                statement.bindLong(1, entity.getNumber());
                statement.bindString(2, entity.getKey());
                statement.bindLong(3, entity.getServerId());
                statement.bindLong(4, entity.getVodType());
                statement.bindString(5, entity.getGroupId());
                statement.bindString(6, entity.getGroupName());
                statement.bindLong(7, entity.isAdult());
            }
        };
        this.selectStatement = new u(database) {
            @Override
            public String b() {
                // The bound number fills the first column; 1 is the status that select stores, and
                // remove stores 2.
                return "INSERT OR REPLACE INTO VodGroupCache VALUES(?, 1)";
            }
        };
        this.removeStatement = new u(database) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO VodGroupCache VALUES(?, 2)";
            }
        };
        this.clearStatement = new u(database) {
            @Override
            public String b() {
                return "DELETE FROM VodGroupCache";
            }
        };
    }

    @Override
    public final void insert(VodGroupUpdateEntity group) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned row id is not used.
            this.insertAdapter.insertAndReturnId(group);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void select(int number) {
        run(this.selectStatement, number);
    }

    @Override
    public final void remove(int number) {
        run(this.removeStatement, number);
    }

    @Override
    public final void clear() {
        // No number is bound, as the DELETE takes no parameter.
        run(this.clearStatement, null);
    }

    /**
     * Binds number only when one is given, then runs the statement in a transaction. c receives
     * the statement in the finally block, after endTransaction, even when the update throws.
     */
    private void run(u sharedStatement, Integer number) {
        this.database.assertNotSuspendingTransaction();
        Statement statement = sharedStatement.a();
        if (number != null) {
            statement.bindLong(1, number);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            sharedStatement.c(statement);
        }
    }

    @Override
    public final int getStatus(int number) {
        s_2 query = s_2.j(1, "SELECT status FROM VodGroupCache WHERE `number` = ?");
        query.bindLong(1, number);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            // A number with no row reads as 0, apart from the 1 and 2 that select and remove
            // write.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The cursor is closed and the query released even when reading fails.
            cursor.close();
            query.release();
        }
    }
}
