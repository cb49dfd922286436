package p1

import android.content.ContentValues
import android.database.Cursor
import java.io.Closeable

/**
 * A database handle: h runs SQL that returns nothing, R runs a raw query, d / p / s begin, mark
 * successful and end a transaction, Y tells whether a transaction is open, T inserts a row with a
 * conflict algorithm.
 */
interface Database : Closeable {
    fun h(sql: String)

    fun R(sql: String): Cursor

    fun query(query: Query): Cursor

    fun compileStatement(sql: String): f_2

    fun d()

    fun p()

    fun s()

    fun Y(): Boolean

    fun T(table: String, conflictAlgorithm: Int, values: ContentValues): Long
}
