/*
 * Turns a server's expiry time into display data: a whole-day count left, a state code from 1 to
 * 6, a title, a date string and an optional text colour resource. The date formatter is built once
 * in the constructor from the locale current at that time, so an existing instance does not pick
 * up a later locale change. Only a PtServer that reports groups is evaluated; any other server
 * gets state 1 and a dash as its date.
 */
package app.server

import android.content.Context
import androidx.annotation.ColorRes
import app.datepattern.DatePattern
import app.live.group.Server
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import java.lang.ref.WeakReference

internal class ExpireDataFormatter(private val context: Context) {
    private val dateFormatter: DatePattern

    init {
        val contextRef = WeakReference(context)
        // year, month and day date skeleton, laid out for the current locale
        val skeletonBuilder = StringBuilder().append("yyyy").append("MM").append("dd")
        val localeContext = requireNotNull(contextRef.get())
        val locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(localeContext, "getInstance().getCurrentLocale(context)")
        dateFormatter = DatePattern(locale, skeletonBuilder.toString())
    }

    data class ExpireData(
            val server: Server,
            val remainingDays: Int?,
            val state: Int,
            val title: String,
            val expireDate: String,
            @ColorRes val expireDateTextColor: Int?,
    )

    fun describeExpiry(server: Server): ExpireData {
        var title = context.getString(R.string.expires)
        val remainingDays: Int?
        var state: Int
        val expireDate: String
        val expireDateTextColor: Int?
        if (server is PtServer && server.hasGroups()) {
            val ms = server.expireTimeMs
            // A negative time means no limit and becomes Int.MAX_VALUE, and zero means no time and
            // gives null. Otherwise both instants are cut to whole UTC days before subtracting, so
            // an expiry at any hour of tomorrow gives 1.
            remainingDays =
                    when {
                        ms < 0 -> Int.MAX_VALUE
                        ms > 0 -> (ms / 86400000L - System.currentTimeMillis() / 86400000L).toInt()
                        else -> null
                    }
            // 1: no expiry time, 2: unlimited, 3: more than a week left,
            // 4: a week or less, 5: three days or less, 6: expired
            state =
                    when {
                        remainingDays == null -> 1
                        remainingDays == Int.MAX_VALUE -> 2
                        // Today's day gives 0 and falls into state 5; only days strictly before
                        // today reach state 6, which also replaces the title with the upper-cased
                        // expired text.
                        remainingDays <= -1 -> 6
                        remainingDays <= 3 -> 5
                        remainingDays <= 7 -> 4
                        else -> 3
                    }
            if (state == 6) {
                title = context.getString(R.string.expired).uppercase()
            }
            expireDate =
                    when (state) {
                        // With no expiry time, the raw expireTime value is shown in quotes instead
                        // of a formatted date.
                        1 -> "\"${server.expireTime}\""
                        2 -> context.getString(R.string.unlimited)
                        else -> dateFormatter.format2(ms)
                    }
            expireDateTextColor =
                    when (state) {
                        4 -> R.color.expire_date_text_notice
                        5 -> R.color.expire_date_text_warning
                        6 -> R.color.expire_date_text_error
                        else -> null
                    }
        } else {
            remainingDays = null
            state = 1
            expireDate = "-"
            expireDateTextColor = null
        }
        return ExpireData(
                server,
                remainingDays,
                state,
                title,
                expireDate,
                expireDateTextColor,
        )
    }
}
