package n1

import androidx.room.util.TableInfo

/**
 * The layout of one table: its columns, foreign keys and indices. Two layouts are equal when they
 * describe the same table, so an expected layout can be checked against the one read from a file.
 */
class d private constructor(private val info: TableInfo) {

    constructor(
        name: String,
        columns: Map<String, a_2>,
        foreignKeys: Set<*>,
        indices: Set<*>?,
    ) : this(
        TableInfo(
            name,
            columns.mapValues { it.value.column },
            foreignKeys.filterIsInstance<TableInfo.ForeignKey>().toSet(),
            indices?.mapNotNull { (it as? d_2)?.index }?.toSet(),
        )
    )

    /** One column: its place in the primary key (0 when not part of it), name, type, default value, NOT NULL flag and origin. */
    class a_2(
        primaryKeyPosition: Int,
        name: String,
        type: String?,
        defaultValue: String?,
        notNull: Boolean,
        createdFrom: Int,
    ) {
        @JvmField
        val column = TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom)
    }

    /** One index: its name, its columns in order and whether it is unique. */
    class d_2(name: String, columns: List<String>, unique: Boolean) {
        @JvmField
        val index = TableInfo.Index(name, unique, columns)
    }

    override fun equals(other: Any?): Boolean = other is d && info == other.info

    override fun hashCode(): Int = info.hashCode()

    override fun toString(): String = info.toString()

    companion object {
        /** Reads the layout of [tableName] from [db]. */
        @JvmStatic
        fun read(db: q1.PlatformDatabase, tableName: String): d = d(TableInfo.read(db.delegate, tableName))
    }
}
