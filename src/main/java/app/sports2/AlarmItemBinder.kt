package app.sports2

/**
 * A grid item view that shows one item of its adapter's list.
 */
interface AlarmItemBinder {
    fun bind(item: Any?)
}
