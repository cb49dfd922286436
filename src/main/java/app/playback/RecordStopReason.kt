/*
 * Reasons a recording stops; an alarm taking over uses ALARM_START.
 */
package app.playback

enum class RecordStopReason {
    USER,
    TIMES_UP,
    ALARM_START,
    EXO,
    MOL_EXIT,
    LAUNCHER,
    STAND_BY,
    STORAGE_UNMOUNTED,
    FORBIDDEN_STREAM,
    INVALID_ALARM_CHANNEL,
}
