package auth.callbacks;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's RoomDatabase as the generated databases and DAOs here call it: the schema hook is
 * createHandleOpenHelper, and the DAO call, besides Room's own query and transaction methods,
 * is compileHandleStatement. Room's builder makes and initialises the database as
 * usual; the open helper createHandleOpenHelper makes is a p1 helper, which Room reaches through
 * SupportOpenHelper.
 */
public abstract class p_2 extends RoomDatabase {
    /** The open database, set when it is opened (onDatabaseOpened). */
    public volatile p1.Database openDatabase;
    /** The open helper made by createHandleOpenHelper. */
    public p1.OpenHelper handleOpenHelper;
    /** The builder's callbacks of this kind. */
    public List<HandleCallback> handleCallbacks;

    public abstract p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration configuration);

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        ArrayList<HandleCallback> callbacks = new ArrayList<>();
        if (configuration.callbacks != null) {
            for (RoomDatabase.Callback callback : configuration.callbacks) {
                if (callback instanceof HandleCallback) {
                    callbacks.add((HandleCallback) callback);
                }
            }
        }
        handleCallbacks = callbacks;
        handleOpenHelper = createHandleOpenHelper(new OpenHelperConfiguration(configuration));
        return new SupportOpenHelper(handleOpenHelper, configuration.name);
    }

    /** Compiles a statement on the open database. */
    public p1.Statement compileHandleStatement(String sql) {
        return new q1.PlatformStatement(compileStatement(sql));
    }

    /** Called when the database is opened: keeps it and starts tracking table changes. */
    public void onDatabaseOpened(p1.Database db) {
        openDatabase = db;
        SupportSQLiteDatabase platformDb = ((q1.PlatformDatabase) db).delegate;
        mDatabase = platformDb;
        internalInitInvalidationTracker(platformDb);
    }

    /** A callback given to the builder. */
    public abstract static class HandleCallback extends RoomDatabase.Callback {
    }

    /** Room's view of a p1 open helper, which opens platform databases (q1). */
    static final class SupportOpenHelper implements SupportSQLiteOpenHelper {
        private final p1.OpenHelper helper;
        private final String name;
        private boolean writeAheadLogging;
        private boolean journalModeSet;

        SupportOpenHelper(p1.OpenHelper helper, String name) {
            this.helper = helper;
            this.name = name;
        }

        @Override
        public String getDatabaseName() {
            return name;
        }

        @Override
        public void setWriteAheadLoggingEnabled(boolean enabled) {
            writeAheadLogging = enabled;
        }

        private SupportSQLiteDatabase platform(p1.Database db) {
            SupportSQLiteDatabase platformDb = ((q1.PlatformDatabase) db).delegate;
            // The journal mode asked for is applied once, on the first open database.
            if (!journalModeSet) {
                journalModeSet = true;
                if (writeAheadLogging && !platformDb.isReadOnly()) {
                    platformDb.enableWriteAheadLogging();
                }
            }
            return platformDb;
        }

        @Override
        public synchronized SupportSQLiteDatabase getWritableDatabase() {
            return platform(helper.getWritableDatabase());
        }

        @Override
        public synchronized SupportSQLiteDatabase getReadableDatabase() {
            return platform(helper.getReadableDatabase());
        }

        @Override
        public void close() {
            try {
                helper.close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
