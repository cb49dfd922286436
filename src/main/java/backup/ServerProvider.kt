package backup

/**
 * The backup's zip password for the restore: the same derivation (device brand and manufacturer)
 * as the backup screen uses when it writes the zip.
 */
object ServerProvider {
    val zipPassword: Lazy<CharArray> = lazy(BackupRestoreOptionsFragment.Companion.BrandKeyProvider)
}
