package alarm

/**
 * Handed with the alarm setting dialog by the screen that opens it; the dialog keeps it as its
 * dialogCallback.
 */
interface AlarmDialogCallback
