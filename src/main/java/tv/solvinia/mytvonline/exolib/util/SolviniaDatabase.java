/*
 * Stores long, double and string values under path strings in an SQLite database, much like a
 * small file system. A path row holds the path, a numeric ID from hashing the path, and a type
 * code; the value sits in the long, double or string table under the same ID. getSingletonInstance
 * builds one shared SolviniaDatabase, and open() hands out a Directory on the writable database.
 * Directory's write, read1, read, mv and rm keep the path and value tables matched through that
 * ID.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class SolviniaDatabase {

    public static final Logger logger = new Logger("SolviniaExo", "FDatabase");

    private static final String PATH_TABLE = "path";
    private static final String LONG_TABLE = "longfiles";
    private static final String DOUBLE_TABLE = "doublefiles";
    private static final String STRING_TABLE = "stringfiles";

    /* file type */
    private static final short T_LONG = 2;
    /**
     * Type codes stored in the ftype column; mv and rm map them back to a value table.
     */
    private static final short T_DOUBLE = 3;
    private static final short T_STRING = 1;

    /**
     * Set once by getSingletonInstance and reused afterwards.
     */
    public static SolviniaDatabase instance;

    public final DatabaseOpenHelper databaseHelper;

    public class DatabaseOpenHelper extends SQLiteOpenHelper {
        public DatabaseOpenHelper(Context ctx, String name, int version) {
            super(ctx, name, null, version);
        }

        public final void createTables(SQLiteDatabase db) {
            // IF NOT EXISTS makes createTables harmless on a database that already has these
            // tables.
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY, %s text UNIQUE, %s SMALLINT)", "path", "ID", "path", "ftype");
            db.execSQL(sql);

            sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY, %s BIGINT)", LONG_TABLE, "ID", "value");
            db.execSQL(sql);
            sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY, %s DOUBLE)", DOUBLE_TABLE, "ID", "value");
            db.execSQL(sql);
            sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY, %s TEXT)", STRING_TABLE, "ID", "value");
            db.execSQL(sql);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops all four tables and recreates them empty, so stored values
            // are lost.
            if (oldVersion == newVersion) {
                return;
            }

            String sql = String.format("DROP TABLE %s", "path");
            db.execSQL(sql);
            sql = String.format("DROP TABLE %s", LONG_TABLE);
            db.execSQL(sql);
            sql = String.format("DROP TABLE %s", DOUBLE_TABLE);
            db.execSQL(sql);
            sql = String.format("DROP TABLE %s", STRING_TABLE);
            db.execSQL(sql);

            createTables(db);
        }
    }

    public enum ReadType {
        LONG, DOUBLE, STRING
    }

    public static final class ReadPair {
        public final String path;
        /**
         * A boxed Long or Double, or a String, matching the ReadType that produced it.
         */
        public final Object value;
        public ReadPair(String p, Object v) {
            path = p;
            value = v;
        }
    }

    public static final class Directory {
        public final SQLiteDatabase db;
        public final Utils.FNV32 hasher;
        public static final String SEP = "/";

        public Directory(SQLiteDatabase db) {
            this.db = db;
            hasher = new Utils.FNV32();
        }

        /**
         * Hashes the path's bytes in the platform default charset and resets first so one hasher
         * serves every call. Two paths giving the same value share an ID.
         */
        public final long hash(String value) {
            hasher.reset();
            byte[] b = value.getBytes();
            hasher.update(b, 0, b.length);
            return hasher.getValue();
        }

        /**
         * Moves the ID and path in the path table and the ID in the value table; an entry already
         * at dest is replaced. Returns false when src has no entry.
         */
        public final boolean mv(String src, String dest) {
            long srcId = hash(src);
            long destId = hash(dest);

            // Looks up the source by ID only; its type picks which value table to move.
            Cursor cur = db.query(PATH_TABLE, new String[] {"ftype"}, "ID=?", new String[] {String.valueOf(srcId)}, null, null, null);
            if (cur == null || !cur.moveToFirst()) { if (cur != null) cur.close(); return false; }
            short type = cur.getShort(0);
            cur.close();

            {
                ContentValues cv = new ContentValues();
                cv.put("ID", Long.valueOf(destId));
                cv.put("path", dest);
                // CONFLICT_REPLACE drops any existing row holding dest's ID or path so the moved
                // row can take both; ftype is left as it was.
                db.updateWithOnConflict(PATH_TABLE, cv, "ID=?", new String[] {String.valueOf(srcId)}, SQLiteDatabase.CONFLICT_REPLACE);
            }

            String table = 
                (type == T_LONG) ? LONG_TABLE : 
                (type == T_DOUBLE) ? DOUBLE_TABLE : 
                (type == T_STRING) ? STRING_TABLE : null;

            {
                ContentValues cv = new ContentValues();
                cv.put("ID", Long.valueOf(destId));
                // Only the table of the source's type is touched here.
                db.updateWithOnConflict(table, cv, "ID=?", new String[] {String.valueOf(srcId)}, SQLiteDatabase.CONFLICT_REPLACE);
            }

            return true;
        }

        /**
         * The default predicate logs each path and accepts it, so every match is removed.
         */
        public final void rm(String expr) { rm(expr, this::delete); }

        public final void rm(String expr, Predicate<String> pred) {
            try (Cursor cur = db.query(PATH_TABLE, new String[] {"path", "ID", "ftype"}, "path GLOB ?", new String[] {expr}, null, null, null)) {
                if (cur == null || !cur.moveToFirst()) return;

                // Begun only after a match is found, so an expression with no matches opens no
                // transaction.
                db.beginTransaction();

                while (!cur.isAfterLast()) {
                    String path = cur.getString(0);
                    if (pred.test(path)) {
                        long id = cur.getLong(1);
                        short type = cur.getShort(2);

                        String idValue = String.valueOf(id);
                        {
                            db.delete(PATH_TABLE, "ID=?", new String[] {idValue});

                            String table = 
                                (type == T_LONG) ? LONG_TABLE : 
                                (type == T_DOUBLE) ? DOUBLE_TABLE : 
                                (type == T_STRING) ? STRING_TABLE : null;

                            db.delete(table, "ID=?", new String[] {idValue});
                        }
                    }

                    cur.moveToNext();
                }

                db.setTransactionSuccessful();
                // Marked successful before ending, so all deletions commit together.
                db.endTransaction();
            }
        }

        public final boolean delete(String path) {
            if (logger.isEnableI()) logger.i("deleted %s", path);
            return true;
        }

        public final boolean write(String expr, long v) { return write(expr, v, false); }
        public final boolean write(String expr, long v, boolean ifnot) {
            // The ID is the path hash, so the same path always maps to the same row in the path
            // table and in its value table.
            long filehash = hash(expr);

            ContentValues fileinfo = new ContentValues();
            fileinfo.put("ID", Long.valueOf(filehash));
            fileinfo.put("path", expr);
            fileinfo.put("ftype", Short.valueOf(T_LONG));

            ContentValues value = new ContentValues();
            value.put("ID", Long.valueOf(filehash));
            value.put("value", v);

            return insertOrUpdate(filehash, LONG_TABLE, fileinfo, value, ifnot);
        }

        public final boolean write(String expr, double v) { return write(expr, v, false); }
        public final boolean write(String expr, double v, boolean ifnot) {
            long filehash = hash(expr);

            ContentValues fileinfo = new ContentValues();
            fileinfo.put("ID", Long.valueOf(filehash));
            fileinfo.put("path", expr);
            fileinfo.put("ftype", Short.valueOf(T_DOUBLE));

            ContentValues value = new ContentValues();
            value.put("ID", Long.valueOf(filehash));
            value.put("value", v);

            return insertOrUpdate(filehash, DOUBLE_TABLE, fileinfo, value, ifnot);
        }

        public final boolean write(String expr, String v) { return write(expr, v, false); }
        public final boolean write(String expr, String v, boolean ifnot) {
            long filehash = hash(expr);

            ContentValues fileinfo = new ContentValues();
            fileinfo.put("ID", Long.valueOf(filehash));
            fileinfo.put("path", expr);
            fileinfo.put("ftype", Short.valueOf(T_STRING));

            ContentValues value = new ContentValues();
            value.put("ID", Long.valueOf(filehash));
            value.put("value", v);

            return insertOrUpdate(filehash, STRING_TABLE, fileinfo, value, ifnot);
        }

        /**
         * CONFLICT_IGNORE makes the insert return -1 when the path or ID already exists, and the
         * existing path row is then updated and the value row replaced. Returning early without setTransactionSuccessful
         * rolls the transaction back.
         */
        public final boolean insertOrUpdate(long filehash, String table, ContentValues fileinfo, ContentValues value, boolean ifnot) {
            db.beginTransaction();
            try {
                long newHash = db.insertWithOnConflict(PATH_TABLE, null, fileinfo, SQLiteDatabase.CONFLICT_IGNORE);
                // Example: write("/a", 5L) then write("/a", "x") updates the path row's ftype to
                // string, removes the long row and inserts a string row. All three value tables
                // are cleared because the previous type is not known here.
                if (newHash == -1L) {
                    if (ifnot) return false;

                    String[] whereArgs = {String.valueOf(filehash)};
                    db.update(PATH_TABLE, fileinfo, "ID=?", whereArgs);
                    db.delete(LONG_TABLE, "ID=?", whereArgs);
                    db.delete(DOUBLE_TABLE, "ID=?", whereArgs);
                    db.delete(STRING_TABLE, "ID=?", whereArgs);
                    db.insert(table, null, value);
                    db.setTransactionSuccessful();

                    return true;
                }

                // New path: the value row goes in under the same ID.
                db.insert(table, null, value);
                db.setTransactionSuccessful();

                return true;
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Confirms the path exists by its text, then reads the value by the hash of expr from the
         * table for type. Returns a Long, Double or String, or null when the path or its value is
         * missing.
         */
        public final Object read1(String expr, ReadType type) {
            long filehash = hash(expr);
            {
                Cursor cursor = db.query(PATH_TABLE, new String[] {"ID"}, "path=?", new String[] {expr}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The stored ID is only compared for a debug message; the value lookup below
                    // still uses the hash.
                    if (logger.isEnableD() && (filehash != cursor.getLong(0))) logger.d("ID is not match!"); 
                    cursor.close();
                } else {
                    if (cursor != null) cursor.close();
                    if (logger.isEnableD()) logger.d("File %s is not exist", expr);
                    return null;
                }
            }

            // After write, only the written type's table holds the ID, so reading with another
            // type finds no row and returns null with a warning.
            if (type == ReadType.LONG) {
                Cursor cursor = db.query(LONG_TABLE, new String[] {"value"}, "ID=?", new String[] {String.valueOf(filehash)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    long value =  cursor.getLong(0);
                    cursor.close();
                    return Long.valueOf(value);
                }
                if (cursor != null) cursor.close();
                logger.w("value is not exist");
                return null;
            } else if (type == ReadType.DOUBLE) {
                Cursor cursor = db.query(DOUBLE_TABLE, new String[] {"value"}, "ID=?", new String[] {String.valueOf(filehash)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    double value =  cursor.getDouble(0);
                    cursor.close();
                    return Double.valueOf(value);
                }
                if (cursor != null) cursor.close();
                logger.w("value is not exist");
                return null;
            } else if (type == ReadType.STRING) {
                Cursor cursor = db.query(STRING_TABLE, new String[] {"value"}, "ID=?", new String[] {String.valueOf(filehash)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String value =  cursor.getString(0);
                    cursor.close();
                    return value;
                }
                if (cursor != null) cursor.close();
                logger.w("value is not exist");
                return null;
            }

            logger.w("Un-reachable!");
            return null;
        }

        /**
         * Unlike read1, expr is a GLOB pattern and may match many paths; each match of the given
         * type comes back with its path.
         */
        public final List<ReadPair> read(String expr, ReadType type) {
            String table = (type == ReadType.LONG) ? LONG_TABLE :
                (type == ReadType.DOUBLE) ? DOUBLE_TABLE :
                (type == ReadType.STRING) ? STRING_TABLE : null;

            // The join keeps only paths that have a row in the chosen table, leaving out paths of
            // other types. The value is at column 0 and the path at column 1.
            Cursor cursor = db.rawQuery(String.format("SELECT %s FROM %s INNER JOIN %s USING(%s) WHERE %s GLOB ?", "value,path", "path", table, "ID", "path"), new String[] {expr});
            if (cursor != null && cursor.moveToFirst()) {
                List<ReadPair> values = new ArrayList<>();

                try {
                    while (!cursor.isAfterLast()) {
                        if (type == ReadType.LONG) {
                            values.add(new ReadPair(cursor.getString(1), Long.valueOf(cursor.getLong(0))));
                        } else if (type == ReadType.DOUBLE) {
                            values.add(new ReadPair(cursor.getString(1), Double.valueOf(cursor.getDouble(0))));
                        } else if (type == ReadType.STRING) {
                            values.add(new ReadPair(cursor.getString(1), cursor.getString(0)));
                        } else {
                            logger.w("Un-reachable!");
                            return null;
                        }
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }

                return values;
            }

            if (cursor != null) cursor.close();
            // No match gives null rather than an empty list.
            return null;
        }
    }

    public SolviniaDatabase(Context ctx) {
        // Version 1 of "db.fdb"; raising this number triggers onUpgrade, which wipes the data.
        databaseHelper = new DatabaseOpenHelper(ctx, "db.fdb", 1);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore ctx.
     */
    public static synchronized SolviniaDatabase getSingletonInstance(Context ctx) {
        if (instance == null) {
            instance = new SolviniaDatabase(ctx);
        }

        return instance;
    }

    /**
     * Each call makes a new Directory with its own hasher over the helper's writable database,
     * which creates or upgrades the tables on first use.
     */
    public Directory open() {
        return new Directory(databaseHelper.getWritableDatabase());
    }
}
