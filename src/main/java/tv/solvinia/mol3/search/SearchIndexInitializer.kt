/*
 * Constructing this class builds a date pattern skeleton with an hour format followed by minutes,
 * through DatePattern.SkeletonBuilder.
 */
package tv.solvinia.mol3.search

import android.content.Context
import app.datepattern.DatePattern

class SearchIndexInitializer(context: Context) {
    init {
        val builder = DatePattern.SkeletonBuilder(context).apply {
            appendHourFormat()
            appendMinute()
        }
        builder.build()
    }
}
