package backup

/** The JSON files a backup zip holds, in the order the backup writes them. */
private val BACKUP_FILE_NAMES = listOf("etc.json", "live.json", "vod.json", "mol.json")

/** The first [count] names of the backup's JSON files. */
internal fun slotNames(count: Int): List<String> = BACKUP_FILE_NAMES.take(count)
