package backup

/** Keys of the results other screens hand back to the backup screen. */
object Constants {
    /** The extra holding the path a file picker returns. */
    const val KEY_RESULT_PATH = "result_path"
}
