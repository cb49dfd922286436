/*
 * Pairs a column's id with the data for that column.
 */
package ui.model

data class HorizontalColumnPayload(
    val columnId: String,
    val payload: Any,
)
