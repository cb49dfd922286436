/*
 * Marks a grid item that can report whether it is currently checked.
 */
package app.fragment.hilt

import activity.GridItem

interface Checkable : GridItem {
    val isChecked: Boolean
}
