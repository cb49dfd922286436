/*
 * Wraps a visible channel group as a checkable grid entry whose item, name and checked state all
 * read from the group on each access. Equality and hashing use the group alone.
 */
package app.checkable

import app.fragment.hilt.Checkable
import channel.group.Group
import channel.group.VisibleGroup

class CheckBoxGridItem(group: VisibleGroup): Checkable {
    val group: Group = group

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckBoxGridItem) return false
        if (group != other.group) return false
        return true
    }

    override fun hashCode(): Int {
        return group.hashCode()
    }

    override fun toString(): String {
        return "CheckBoxGridDataTv(group=$group)"
    }

    override val item: Any
        get() = group

    override val isChecked: Boolean
        get() = group.isShown()

    override val name: String
        get() = group.name
}
