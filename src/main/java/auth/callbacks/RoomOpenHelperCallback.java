/*
 * Guards the database schema with an identity hash kept in a master table, across the open
 * helper's calls. A new file goes through onCreate, a version change through onUpgrade or
 * onDowngrade, and both end by writing identityHash with updateIdentity. onOpen then checks the
 * stored hash against identityHash or legacyHash. The configuration is read only by onUpgrade and
 * is cleared in onOpen, so migrations must happen before the open ends. Every failed check throws
 * IllegalStateException.
 */
package auth.callbacks;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

/**
 * Room's RoomOpenHelper: creates the schema on a new database, migrates on a version change
 * (dropping and recreating the tables where the builder allows it), and on open checks that the
 * stored schema is the one the entities expect. The schema work is done by the database's
 * Delegate.
 */
public class RoomOpenHelperCallback extends p1.OpenHelper.Callback {
    /**
     * Holds one row with the stored hash; updateIdentity creates it when absent and
     * hasRoomMasterTable checks whether it exists.
     */
    private static final String MASTER_TABLE = "room_master_table";

    /**
     * Left non-final because onOpen nulls it; after that, onUpgrade finds no config and throws
     * instead of migrating or dropping tables.
     */
    private OpenHelperConfiguration configuration;
    private final Delegate delegate;
    private final String identityHash;
    /**
     * Accepted by checkIdentity when it matches the stored hash, but never written; updateIdentity
     * always stores identityHash.
     */
    private final String legacyHash;

    public RoomOpenHelperCallback(OpenHelperConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        // The helper compares this version with the file's version to choose onCreate, onUpgrade
        // or onDowngrade.
        super(delegate.version);
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    private static q1.PlatformDatabase handle(p1.Database db) {
        // Every database reaching this callback must be a q1.PlatformDatabase; any other type
        // fails here with ClassCastException.
        return (q1.PlatformDatabase) db;
    }

    @Override
    public void onCreate(p1.Database db) {
        // Checked before createAllTables, because once the tables exist the schema can no longer
        // be empty.
        boolean isEmptyDatabase = hasEmptySchema(db);
        delegate.createAllTables(handle(db));
        if (!isEmptyDatabase) {
            // A database file that already had tables (a prepackaged one) must match the entities.
            ValidationResult result = delegate.onValidateSchema(handle(db));
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
        }
        // The hash is stored before delegate.onCreate runs, so the open that follows takes the
        // stored-hash branch of checkIdentity.
        updateIdentity(db);
        delegate.onCreate();
    }

    @Override
    public void onUpgrade(p1.Database db, int oldVersion, int newVersion) {
        boolean migrated = false;
        DatabaseConfiguration config = configuration == null ? null : configuration.configuration;
        if (config != null) {
            // A null result means no chain of migrations covers oldVersion to newVersion, which
            // leads to the drop-or-throw branch.
            List<Migration> migrations = config.migrationContainer.findMigrationPath(oldVersion, newVersion);
            if (migrations != null) {
                delegate.onPreMigrate();
                // Migrations take the wrapped SupportSQLiteDatabase, so each one runs directly on
                // the platform handle.
                SupportSQLiteDatabase platformDb = handle(db).delegate;
                for (Migration migration : migrations) {
                    migration.migrate(platformDb);
                }
                // The schema is validated once, after the whole chain has run, not after each
                // step.
                ValidationResult result = delegate.onValidateSchema(handle(db));
                if (!result.isValid) {
                    throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
                }
                delegate.onPostMigrate(handle(db));
                // The new hash is stored so the next onOpen passes the hash check.
                updateIdentity(db);
                migrated = true;
            }
        }
        if (!migrated) {
            // Tables are dropped and rebuilt only when the builder reports that this version
            // change needs no migration; with no config, or with a migration required, the method
            // throws.
            if (config != null && !config.isMigrationRequired(oldVersion, newVersion)) {
                delegate.dropAllTables(handle(db));
                delegate.createAllTables(handle(db));
            } else {
                throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                        + " was required but not found. Please provide the necessary Migration path via"
                        + " RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive"
                        + " migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration*"
                        + " methods.");
            }
        }
    }

    @Override
    public void onDowngrade(p1.Database db, int oldVersion, int newVersion) {
        // A downgrade follows the same path, asking findMigrationPath for a chain from the higher
        // version to the lower one.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(p1.Database db) {
        super.onOpen(db);
        // The check must pass before delegate.onOpen hands the database to the rest of the app.
        checkIdentity(db);
        delegate.onOpen(handle(db));
        // The configuration is only needed until the database is open.
        configuration = null;
    }

    private void checkIdentity(p1.Database db) {
        if (hasRoomMasterTable(db)) {
            String storedHash = null;
            // When the table has no row, storedHash stays null; neither equals call matches null,
            // so the open throws.
            Cursor cursor = db.query("SELECT identity_hash FROM " + MASTER_TABLE + " WHERE id = 42 LIMIT 1");
            try {
                if (cursor.moveToFirst()) {
                    storedHash = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
            if (!identityHash.equals(storedHash) && !legacyHash.equals(storedHash)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like"
                        + " you've changed schema but forgot to update the version number. You can"
                        + " simply fix this by increasing the version number.");
            }
        } else {
            // No identity stored yet: the tables must already match the entities.
            ValidationResult result = delegate.onValidateSchema(handle(db));
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
            // onPostMigrate runs before the hash is written, just as it does after a migration in
            // onUpgrade.
            delegate.onPostMigrate(handle(db));
            updateIdentity(db);
        }
    }

    private void updateIdentity(p1.Database db) {
        // IF NOT EXISTS lets every path call this; INSERT OR REPLACE keeps one row under the same
        // fixed id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MASTER_TABLE + " (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO " + MASTER_TABLE + " (id,identity_hash) VALUES(42, '" + identityHash + "')");
    }

    private static boolean hasRoomMasterTable(p1.Database db) {
        Cursor cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='" + MASTER_TABLE + "'");
        try {
            // SELECT 1 returns a row only when the table exists, so no row gives false.
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    private static boolean hasEmptySchema(p1.Database db) {
        // sqlite_master also lists indexes, views and triggers, so any of these makes the file
        // count as non-empty. For example, a file holding only android_metadata counts 0 and is
        // treated as new.
        Cursor cursor = db.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'");
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The database's schema work: createAllTables creates all tables, dropAllTables drops them,
     * onCreate runs after creation, onOpen after opening, onPreMigrate before and onPostMigrate
     * after a migration, onValidateSchema checks the tables against the entities.
     */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(q1.PlatformDatabase db);

        public abstract void dropAllTables(q1.PlatformDatabase db);

        public abstract void onCreate();

        public abstract void onOpen(q1.PlatformDatabase db);

        public abstract void onPreMigrate();

        public abstract void onPostMigrate(q1.PlatformDatabase db);

        public abstract ValidationResult onValidateSchema(q1.PlatformDatabase db);
    }

    /** The result of a schema check: isValid tells whether it matched, expectedFoundMsg describes the difference. */
    public static final class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
