package p1

import java.io.Closeable

/** Opens a database on first use and hands it out. */
interface c_2 : Closeable {
    fun getWritableDatabase(): b_2

    fun getReadableDatabase(): b_2

    /** Hooks called while a database is configured, created, migrated and opened. */
    abstract class a_2(@JvmField val version: Int) {
        open fun onConfigure(db: b_2) {}

        abstract fun onCreate(db: b_2)

        abstract fun onUpgrade(db: b_2, oldVersion: Int, newVersion: Int)

        open fun onDowngrade(db: b_2, oldVersion: Int, newVersion: Int) {
            throw android.database.sqlite.SQLiteException(
                "Can't downgrade database from version $oldVersion to $newVersion"
            )
        }

        open fun onOpen(db: b_2) {}
    }
}
