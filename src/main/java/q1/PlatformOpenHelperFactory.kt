package q1

import android.content.Context
import p1.OpenHelper

/** Makes open helpers backed by the platform SQLite. */
class PlatformOpenHelperFactory {
    fun create(context: Context, name: String?, callback: OpenHelper.Callback, useNoBackupDirectory: Boolean): OpenHelper =
        PlatformOpenHelper(context, name, callback, useNoBackupDirectory)
}
