package search.result

/**
 * Told true while a row's columns load and false once they are in.
 */
typealias RowVisibilityUpdater = (Boolean) -> Unit
