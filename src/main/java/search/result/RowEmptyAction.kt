package search.result

/**
 * Run when a row in result mode ends up with no columns.
 */
typealias RowEmptyAction = () -> Unit
