package stream.callback

import app.net.error.ApiError
import football.MatchesDay
import java.util.Date

/**
 * Both outcomes carry a Date alongside the text fields; only success carries a MatchesDay.
 */
interface DetailCallback {
    fun onDetailFailed(error: ApiError, group: Boolean, title: String, list: Boolean, detail: String, date: Date)

    fun onDetailLoaded(
        visible: Boolean,
        detail: String,
        replace: Boolean,
        info: String,
        wrap: Date,
        selected: MatchesDay,
    )
}
