/*
 * Pairs a row payload with a column payload in one value.
 */
package ui.model

data class PayloadWrapper(
    val rowPayload: VerticalRowPayload<*>,
    val columnPayload: HorizontalColumnPayload,
)
