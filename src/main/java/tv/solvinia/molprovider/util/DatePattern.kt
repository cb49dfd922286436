/*
 * Formats epoch-millisecond times through ICU date skeletons, choosing the pattern per locale. The
 * Builder joins skeleton fields in call order and takes the hour letter from the device's
 * 12/24-hour setting at that moment. build() pairs the result with the default locale. format()
 * resolves a fresh locale-specific pattern from the current skeleton on every call. A later
 * onHourFormatChanged() rewrite of the hour letter therefore shows up on the next format() without
 * rebuilding.
 */
package tv.solvinia.molprovider.util

import android.content.Context
import android.icu.text.DateFormat
import java.util.Locale

class DatePattern private constructor(
    private val locale: Locale,
    private var skeleton: String,
) {

    fun format(time: Long): String {
        // ICU picks the locale's best pattern for the skeleton, so field order and separators come
        // from the locale, not from the order the fields were appended; a new instance per call
        // keeps it in step with the mutable skeleton.
        val dateFormat = DateFormat.getInstanceForSkeleton(skeleton, locale)
        return dateFormat.format(time)
    }

    /**
     * Replaces the hour format in the skeleton with the current system setting.
     * Returns false if the skeleton has no hour field.
     */
    fun onHourFormatChanged(context: Context): Boolean {
        // Returns true whenever an hour letter exists, even if the setting did not change: "Hm"
        // under a 12-hour setting becomes "hm", and "hm" under a 12-hour setting stays "hm" but
        // still returns true.
        val hourFormat = Builder.Hour.findHourFormat(skeleton)
        return if (hourFormat == null) {
            false
        } else {
            skeleton = skeleton.replace(hourFormat, Builder.Hour.getHourFormat(context))
            true
        }
    }

    override fun toString(): String {
        return "DatePattern(locale=$locale, skeleton='$skeleton')"
    }

    companion object {
        @JvmStatic
        fun buildScheduleDatePattern(context: Context): DatePattern {
            // Produces skeleton "yyMMddEEEE", which has no hour field, so onHourFormatChanged()
            // returns false for patterns built here.
            return Builder(context)
                .appendYear(Builder.Year.SHORT)
                .appendMonth(Builder.Month.SHORT)
                .appendDay(Builder.Day.LONG)
                .appendDayName(Builder.DayName.LONG)
                .build()
        }

        @JvmStatic
        fun buildTimeOnly(context: Context): DatePattern {
            // Produces "Hm" or "hm", depending on the 24-hour setting when built.
            return Builder(context)
                .appendHour()
                .appendMinute()
                .build()
        }
    }

    class Builder(val context: Context) {

        private val skeletonBuilder = StringBuilder()

        fun appendYear(year: Year): Builder {
            skeletonBuilder.append(year.skeleton)
            return this
        }

        fun appendMonth(month: Month): Builder {
            skeletonBuilder.append(month.skeleton)
            return this
        }

        fun appendDay(day: Day): Builder {
            skeletonBuilder.append(day.skeleton)
            return this
        }

        fun appendDayName(dayName: DayName): Builder {
            skeletonBuilder.append(dayName.skeleton)
            return this
        }

        fun appendHour(): Builder {
            skeletonBuilder.append(Hour.getHourFormat(context))
            return this
        }

        fun appendMinute(): Builder {
            skeletonBuilder.append(Minute.FORMAT_MINUTE)
            return this
        }

        fun appendSecond(): Builder {
            skeletonBuilder.append("s")
            return this
        }

        /**
         * Locale is the default at build time, not taken from the context, and stays fixed for the
         * life of the pattern.
         */
        fun build(): DatePattern {
            return DatePattern(
                locale = Locale.getDefault(),
                skeleton = skeletonBuilder.toString()
            )
        }


        sealed class Year constructor(
            val skeleton: String
        ) {
            object SHORT : Year(skeleton = "yy")
            object LONG : Year(skeleton = "yyyy")
        }

        sealed class Month constructor(
            val skeleton: String,
        ) {
            object SHORT : Month(skeleton = "MM")

            object MIDDLE : Month(skeleton = "MMM")
            object LONG : Month(skeleton = "MMMM")
        }

        /**
         * skeleton is a var on a shared singleton, so assigning it changes what every later
         * builder appends for this value.
         */
        sealed class Day constructor(
            var skeleton: String,
        ) {
            object SHORT : Day(skeleton = "d")
            object LONG : Day(skeleton = "dd")
        }

        sealed class DayName constructor(
            var skeleton: String,
        ) {
            object SHORT : DayName(skeleton = "EEE")
            object LONG : DayName(skeleton = "EEEE")
        }


        sealed class Hour {
            companion object {
                private const val FORMAT_0_TO_23 = "H"
                private const val FORMAT_1_TO_12 = "h"

                fun getHourFormat(context: Context): String {
                    return if (android.text.format.DateFormat.is24HourFormat(context)) {
                        FORMAT_0_TO_23
                    } else {
                        FORMAT_1_TO_12
                    }
                }

                /**
                 * Checks "h" before "H" and returns the first one found; a skeleton with neither
                 * yields null.
                 */
                fun findHourFormat(skeleton: String): String? {
                    return when {
                        skeleton.contains(FORMAT_1_TO_12) -> FORMAT_1_TO_12
                        skeleton.contains(FORMAT_0_TO_23) -> FORMAT_0_TO_23
                        else -> null
                    }
                }
            }
        }

        sealed class Minute {
            companion object {
                const val FORMAT_MINUTE = "m"
            }
        }
    }
}
