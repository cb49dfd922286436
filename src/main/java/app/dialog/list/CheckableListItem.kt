/*
 * List dialog item that carries a checked flag, set from the constructor and changeable afterwards
 * through the public field.
 */
package app.dialog.list

class CheckableListItem constructor(
    id: Int,
    title: String?,
    is_checked_: Boolean
) : ListDialogItem(id, title) {

    @JvmField
    var checked: Boolean = false

    val isChecked: Boolean
        get() = checked

    init {
        this.checked = is_checked_
    }
}
