package tv.solvinia.mol3.search

import android.content.Context
import app.datepattern.DatePattern2

class SearchIndexInitializer(context: Context) {
    init {
        // Builds an hour-and-minute skeleton once, when the initializer is constructed.
        val builder = DatePattern2.SkeletonBuilder(context).apply {
            appendHourFormat()
            appendMinute()
        }
        builder.build()
    }
}
