package q1

import android.content.Context
import p1.c_2 as OpenHelper

/** Makes open helpers backed by the platform SQLite. */
class PlatformOpenHelperFactory {
    fun create(context: Context, name: String?, callback: OpenHelper.a_2, useNoBackupDirectory: Boolean): OpenHelper =
        PlatformOpenHelper(context, name, callback, useNoBackupDirectory)
}
