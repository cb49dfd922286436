package alarm

/** Told about the alarm the alarm setting dialog creates, changes or deletes. */
typealias AlarmDialogListener = alarm.support.AlarmListener
