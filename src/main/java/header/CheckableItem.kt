/*
 * Adds no members of its own and is simply a checkable grid item type.
 */
package header

interface CheckableItem: Checkable{}
