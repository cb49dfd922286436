/*
 * Reports a detail load; the default methods let the matches-day request report through the same
 * two events.
 */
package stream.callback

import app.net.error.ApiError
import football.MatchesDay
import java.util.Date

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

    /** The matches-day request's names for the same two events. */
    fun onMatchesDay(refresh: Boolean, teamId: String, isLive: Boolean, competitionId: String, date: Date, day: MatchesDay) =
        onDetailLoaded(refresh, teamId, isLive, competitionId, date, day)
    /**
     * Arguments pass on by position: refresh arrives as group, teamId as title, isLive as list,
     * competitionId as detail, date as date; onMatchesDay maps the same way onto onDetailLoaded.
     */
    fun onMatchesDayError(error: ApiError, refresh: Boolean, teamId: String, isLive: Boolean, competitionId: String, date: Date) =
        onDetailFailed(error, refresh, teamId, isLive, competitionId, date)
}
