package l1

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Room Migration whose step [a] receives the database through the q1.a_2 handle. */
abstract class a_2(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    abstract fun a(database: q1.a_2)

    override fun migrate(database: SupportSQLiteDatabase) = a(q1.a_2(database))
}
