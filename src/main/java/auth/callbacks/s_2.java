/*
 * Records SQL arguments by 1-based index and replays them onto a p1.Program in bindTo. A
 * SupportSQLiteProgram is wrapped so that both bindTo overloads take the same replay path. The
 * calls go in order: j makes the query, the bind methods fill the slots, bindTo may then run one
 * or more times, and release comes last.
 */
package auth.callbacks;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;

/**
 * Room's RoomSQLiteQuery: SQL text with its arguments, bound by 1-based index. j makes one;
 * release drops the bound arguments once the query has run. As a SupportSQLiteQuery it goes
 * straight to RoomDatabase.query.
 */
public final class s_2 implements p1.Query, p1.Program, SupportSQLiteQuery {
    /**
     * Each slot of bindingTypes holds one of these tags; 0 marks an unbound slot, which bindTo
     * skips.
     */
    private static final int NULL = 1;
    private static final int LONG = 2;
    private static final int DOUBLE = 3;
    private static final int STRING = 4;
    private static final int BLOB = 5;

    private final String sql;
    private final int argCount;
    private final int[] bindingTypes;
    private final long[] longBindings;
    private final double[] doubleBindings;
    private final String[] stringBindings;
    private final byte[][] blobBindings;

    private s_2(int argCount, String sql) {
        this.sql = sql;
        this.argCount = argCount;
        // Slot 0 is never used, so indexes map directly; with argCount 2 the arrays have length 3,
        // and binding index 3 throws ArrayIndexOutOfBoundsException.
        int capacity = argCount + 1;
        this.bindingTypes = new int[capacity];
        this.longBindings = new long[capacity];
        this.doubleBindings = new double[capacity];
        this.stringBindings = new String[capacity];
        this.blobBindings = new byte[capacity][];
    }

    /** A query of [sql] with [argCount] placeholders. */
    public static s_2 j(int argCount, String sql) {
        return new s_2(argCount, sql);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void bindTo(p1.Program program) {
        for (int index = 1; index <= argCount; index++) {
            // The last bind to an index wins, because it overwrites the tag: bindString(1, "a")
            // followed by bindLong(1, 5) binds 5.
            switch (bindingTypes[index]) {
                case NULL:
                    program.bindNull(index);
                    break;
                case LONG:
                    program.bindLong(index, longBindings[index]);
                    break;
                case DOUBLE:
                    program.bindDouble(index, doubleBindings[index]);
                    break;
                case STRING:
                    program.bindString(index, stringBindings[index]);
                    break;
                case BLOB:
                    program.bindBlob(index, blobBindings[index]);
                    break;
                default:
                    // Unbound indexes are left alone, so the program keeps whatever it already
                    // held there.
                    break;
            }
        }
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        bindTo(new q1.PlatformProgram(statement));
    }

    @Override
    public void bindNull(int index) {
        bindingTypes[index] = NULL;
    }

    @Override
    public void bindLong(int index, long value) {
        bindingTypes[index] = LONG;
        longBindings[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        bindingTypes[index] = DOUBLE;
        doubleBindings[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        bindingTypes[index] = STRING;
        stringBindings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bindingTypes[index] = BLOB;
        blobBindings[index] = value;
    }

    @Override
    public void close() {
    }

    /** Drops the bound arguments; the query is not used again. */
    public void release() {
        // With every tag back at 0, a later bindTo binds nothing; the string and blob slots are
        // cleared to drop their references.
        Arrays.fill(bindingTypes, 0);
        Arrays.fill(stringBindings, null);
        Arrays.fill(blobBindings, null);
    }
}
