package app.util

import android.content.Context
import java.util.Locale

/**
 * Gives the locale the app's texts are shown in: the first locale of the context's current
 * configuration.
 */
class LocaleHelper private constructor() {
    fun getCurrentLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    companion object {
        private val instance = LocaleHelper()

        @JvmStatic
        fun getInstance(): LocaleHelper = instance
    }
}
