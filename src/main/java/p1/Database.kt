package p1

import android.content.ContentValues
import android.database.Cursor
import java.io.Closeable

/** A database handle with the calls of SupportSQLiteDatabase that the open helpers and DAOs use. */
interface Database : Closeable {
    fun execSQL(sql: String)

    fun query(sql: String): Cursor

    fun query(query: Query): Cursor

    fun compileStatement(sql: String): Statement

    fun beginTransaction()

    fun setTransactionSuccessful()

    fun endTransaction()

    fun inTransaction(): Boolean

    fun insert(table: String, conflictAlgorithm: Int, values: ContentValues): Long
}
