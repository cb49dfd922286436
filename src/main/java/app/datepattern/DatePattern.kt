/*
 * Formats times as text through ICU skeletons: SkeletonBuilder appends pattern letters that follow
 * the device's 12/24-hour setting, and build() pairs them with the current locale in a
 * DatePattern.
 */
package app.datepattern

import android.content.Context
import android.icu.text.DateFormat
import java.lang.ref.WeakReference
import java.util.Locale

class DatePattern(
    val locale: Locale,
    var skeleton: String
) {
    /**
     * A new formatter is made from skeleton and locale on every call, so a change to skeleton
     * applies to the next call.
     */
    fun format2(timeMillis: Long): String {
        return DateFormat.getInstanceForSkeleton(skeleton, locale).format(timeMillis)
    }

    fun format(timeMillis: Long): String = format2(timeMillis)

    override fun toString(): String {
        return "DatePattern(locale=$locale, skeleton='$skeleton')"
    }

    class SkeletonBuilder(context: Context) {
        /**
         * Held weakly; appendHourFormat and build throw IllegalArgumentException once the context
         * is gone.
         */
        private val contextRef = WeakReference(context)
        val skeletonBuilder = StringBuilder()

        /** The skeleton built so far (skeletonBuilder). */
        val skeleton: StringBuilder
            get() = skeletonBuilder

        fun appendHourFormat() {
            val context = requireNotNull(contextRef.get())
            val format = if (android.text.format.DateFormat.is24HourFormat(context)) "H" else "h"
            skeletonBuilder.append(format)
        }

        fun appendMinute() {
            skeletonBuilder.append("m")
        }

        fun build(): DatePattern {
            val context = requireNotNull(contextRef.get())

            return DatePattern(
                LocaleHelper.getInstance().getCurrentLocale(context),
                skeletonBuilder.toString()
            )
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): DatePattern {
            // Hour then minute gives the skeleton "Hm" or "hm".
            SkeletonBuilder(context).run {
                appendHourFormat()
                appendMinute()
                return build()
            }
        }
    }
}
