/*
 * Wraps a single androidx.room.util.TableInfo and hands equals, hashCode and toString to it, so
 * two schemas compare exactly as Room compares them. The public constructor unwraps the nested
 * Column, ForeignKey and Index wrappers into new Room collections. The read method instead wraps
 * whatever Room reads from an open database. A schema built from declarations can thus be checked
 * against read(database, name) with equals. The nested wrappers mainly reorder constructor
 * arguments into Room's order.
 */
package header;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schema of one table, as the database classes declare it and as it is read back from an open
 * database; two are equal when Room's own table description of both is equal. Built on
 * androidx.room.util.TableInfo, with the argument order the database classes use.
 */
public final class TableInfo {

    public final androidx.room.util.TableInfo info;

    /**
     * Empty maps and sets give a table with no columns, keys or indices; a null collection or null
     * element throws NullPointerException in these loops.
     */
    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        Map<String, androidx.room.util.TableInfo.Column> roomColumns = new HashMap<>();
        for (Map.Entry<String, Column> entry : columns.entrySet()) {
            roomColumns.put(entry.getKey(), entry.getValue().column);
        }
        Set<androidx.room.util.TableInfo.ForeignKey> roomForeignKeys = new HashSet<>();
        for (ForeignKey foreignKey : foreignKeys) {
            roomForeignKeys.add(foreignKey.foreignKey);
        }
        Set<androidx.room.util.TableInfo.Index> roomIndices = new HashSet<>();
        for (Index index : indices) {
            roomIndices.add(index.index);
        }
        this.info = new androidx.room.util.TableInfo(name, roomColumns, roomForeignKeys, roomIndices);
    }

    private TableInfo(androidx.room.util.TableInfo info) {
        this.info = info;
    }

    /**
     * Room's reader queries the open database for the table's columns, foreign keys and indices at
     * call time.
     */
    public static TableInfo read(SupportSQLiteDatabase database, String tableName) {
        return new TableInfo(androidx.room.util.TableInfo.read(database, tableName));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check rejects null and every other class, a bare Room TableInfo included.
        if (!(o instanceof TableInfo)) return false;
        return info.equals(((TableInfo) o).info);
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public String toString() {
        return info.toString();
    }

    public static final class Column {
        public final androidx.room.util.TableInfo.Column column;

        public Column(int primaryKeyPosition, String name, String type, String defaultValue, boolean notNull,
                      int createdFrom) {
            // Room wants name, type, notNull, primaryKeyPosition, defaultValue, createdFrom, so
            // Column(1, "id", "INTEGER", null, true, 1) becomes Room's Column("id", "INTEGER",
            // true, 1, null, 1).
            this.column = new androidx.room.util.TableInfo.Column(name, type, notNull, primaryKeyPosition,
                    defaultValue, createdFrom);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Column && column.equals(((Column) o).column);
        }

        @Override
        public int hashCode() {
            return column.hashCode();
        }

        @Override
        public String toString() {
            return column.toString();
        }
    }

    /**
     * With no toString here, the table's text shows Room's own index objects.
     */
    public static final class Index {
        public final androidx.room.util.TableInfo.Index index;

        public Index(String name, List<String> columns, boolean unique) {
            // Room's Index takes unique before the column list.
            this.index = new androidx.room.util.TableInfo.Index(name, unique, columns);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Index && index.equals(((Index) o).index);
        }

        @Override
        public int hashCode() {
            return index.hashCode();
        }
    }

    public static final class ForeignKey {
        public final androidx.room.util.TableInfo.ForeignKey foreignKey;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames,
                          List<String> referenceColumnNames) {
            // These arguments already follow Room's ForeignKey order.
            this.foreignKey = new androidx.room.util.TableInfo.ForeignKey(referenceTable, onDelete, onUpdate,
                    columnNames, referenceColumnNames);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ForeignKey && foreignKey.equals(((ForeignKey) o).foreignKey);
        }

        @Override
        public int hashCode() {
            return foreignKey.hashCode();
        }
    }
}
