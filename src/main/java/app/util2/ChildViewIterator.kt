/*
 * Iterates a ViewGroup's direct children by index; remove steps the position back, so the child
 * that slides into the freed slot comes next.
 */
package app.util2

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var position = 0

    override fun hasNext(): Boolean {
        return position < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(position++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        group.removeViewAt(--position)
    }
}
