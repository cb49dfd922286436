/*
 * Lists five kinds of schedule entries: two alarm kinds and three watchlist kinds.
 */
package schedule.module

enum class ScheduleType {
    ALARM_REC, ALARM_PLAY, WATCHLIST_NOW, WATCHLIST_UPCOMING, WATCHLIST_PAST
}
