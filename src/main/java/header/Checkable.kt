/*
 * Marks a grid item that can report whether it is checked.
 */
package header

import activity.GridItem

interface Checkable: GridItem {
    fun isChecked(): Boolean
}
