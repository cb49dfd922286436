/*
 * Holds a row's id, its title and a payload of any non-null type T.
 */
package ui.model

data class VerticalRowPayload<T : Any>(
    val rowId: String,
    val title: String,
    val payload: T
)
