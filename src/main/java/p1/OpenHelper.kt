package p1

import java.io.Closeable

/** Opens a database on first use and hands it out. */
interface OpenHelper : Closeable {
    fun getWritableDatabase(): Database

    fun getReadableDatabase(): Database

    /** Hooks called while a database is configured, created, migrated and opened. */
    abstract class Callback(@JvmField val version: Int) {
        open fun onConfigure(db: Database) {}

        abstract fun onCreate(db: Database)

        abstract fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int)

        open fun onDowngrade(db: Database, oldVersion: Int, newVersion: Int) {
            throw android.database.sqlite.SQLiteException(
                "Can't downgrade database from version $oldVersion to $newVersion"
            )
        }

        open fun onOpen(db: Database) {}
    }
}
