package backup

/** The backup/restore dialog, as the backup screen names it (its BackupObj entries included). */
typealias BackupRestoreHelper = RestoreDialog
