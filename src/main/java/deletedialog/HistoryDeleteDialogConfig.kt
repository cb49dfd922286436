/*
 * Module-internal name for app.dialog4.RemoveHistoryDialog, usable only inside this module.
 */
package deletedialog

internal typealias HistoryDeleteDialogConfig = app.dialog4.RemoveHistoryDialog
