package appcontext

import android.content.Context

/**
 * Holds the application context for code that has no context of its own. The application sets
 * instance in onCreate.
 */
class AppContextManager(@JvmField val context: Context) {
    companion object {
        @JvmField
        @Volatile
        var instance: AppContextManager? = null

        /** The application context; throws before the application has set it. */
        @JvmStatic
        val context: Context
            get() = instance!!.context
    }
}
