package app

import android.content.ContentResolver
import appcontext.AppContextManager

/** The application's content resolver, for code that has no context of its own. */
object AppContext {
    val contentResolver: ContentResolver
        get() = AppContextManager.context.contentResolver
}
