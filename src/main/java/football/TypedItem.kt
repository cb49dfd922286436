/*
 * Implementers expose a single read-only string type property.
 */
package football

interface TypedItem {
    val type: String
}
