package ui

/** The two-button dialog that shows progress while a backup runs. */
typealias BackupProgressDialog = app.dialog3.TwoButtonDialog
