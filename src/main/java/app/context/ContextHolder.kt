package app.context

import android.content.Context

/** Holds a screen's application context. */
class ContextHolder private constructor(val context: Context) {
    companion object {
        fun from(context: Context): ContextHolder = ContextHolder(context.applicationContext)
    }
}
