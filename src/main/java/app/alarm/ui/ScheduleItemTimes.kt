package app.alarm.ui

/** Start of the entry in ms, for code that reads it as a property; 0 when unknown. */
val ScheduleItem.startTime: Long
    get() = getStartTime() ?: 0L

/** End of the entry in ms, for code that reads it as a property; 0 when unknown. */
val ScheduleItem.endTime: Long
    get() = getEndTime() ?: 0L
