package android.support.v4.media.session

import android.content.Context
import app.screen.Logger2
import app.util.LocaleHelper
import java.util.Locale

/** Small helpers shared by date formatting and log lines. */
object LocaleAndLogHelpers {
    /** The locale the app's texts are shown in, for [context]; [message] names the call. */
    @JvmStatic
    fun requireCurrentLocale(context: Context, message: String): Locale {
        val locale: Locale? = LocaleHelper.getInstance().getCurrentLocale(context)
        return requireNotNull(locale) { message }
    }

    /** Ends [builder] with [value] and logs the line under [tag]. */
    @JvmStatic
    fun appendAndLogInfo(builder: StringBuilder, value: Int, tag: String) {
        builder.append(value)
        Logger2.logInfo(tag, builder.toString())
    }

    /** The name of a portal message event id for log lines: 1 refresh, 2 cut_off, 3 reboot; any other id as its number. */
    @JvmStatic
    fun portalEventName(eventId: Int): String = when (eventId) {
        1 -> "refresh"
        2 -> "cut_off"
        3 -> "reboot"
        else -> eventId.toString()
    }
}
