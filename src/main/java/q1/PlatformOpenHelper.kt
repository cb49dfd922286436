/*
 * Builds a framework SQLite open helper whose lifecycle callbacks are forwarded to a p1
 * OpenHelper.Callback, with each platform database wrapped as a PlatformDatabase. The callback's
 * version becomes the helper's schema version. wrap keeps the last handle it made and reuses it
 * while the same platform database object comes back. The lifecycle callbacks, getWritableDatabase
 * and getReadableDatabase therefore share one handle per database.
 */
package q1

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import p1.OpenHelper

/**
 * Open helper for the database file [name] (in memory when null), backed by the platform SQLite.
 * The callback sees each platform database through one [PlatformDatabase] handle.
 */
class PlatformOpenHelper(
    context: Context,
    name: String?,
    private val callback: OpenHelper.Callback,
    useNoBackupDirectory: Boolean,
) : OpenHelper {

    /**
     * The last handle made by wrap; it is replaced when a different platform database object is
     * passed in.
     */
    private var handle: PlatformDatabase? = null

    private val delegate: SupportSQLiteOpenHelper = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(name)
            .noBackupDirectory(useNoBackupDirectory)
            .callback(object : SupportSQLiteOpenHelper.Callback(callback.version) {
                override fun onConfigure(db: SupportSQLiteDatabase) = callback.onConfigure(wrap(db))

                override fun onCreate(db: SupportSQLiteDatabase) = callback.onCreate(wrap(db))

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                    callback.onUpgrade(wrap(db), oldVersion, newVersion)

                override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) =
                    callback.onDowngrade(wrap(db), oldVersion, newVersion)

                override fun onOpen(db: SupportSQLiteDatabase) = callback.onOpen(wrap(db))
            })
            .build()
    )

    /**
     * Synchronized so that two threads asking at once for the same database get one handle. The
     * check is by identity, so a reopened database object gets a fresh handle.
     */
    @Synchronized
    private fun wrap(db: SupportSQLiteDatabase): PlatformDatabase {
        val current = handle
        if (current != null && current.delegate === db) return current
        return PlatformDatabase(db).also { handle = it }
    }

    override fun getWritableDatabase(): PlatformDatabase = wrap(delegate.writableDatabase)

    override fun getReadableDatabase(): PlatformDatabase = wrap(delegate.readableDatabase)

    override fun close() = delegate.close()
}
