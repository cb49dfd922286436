package app.dialog.list

class CheckableListItem constructor(
    id: Int,
    title: String?,
    is_checked_: Boolean
) : ListDialogItem(id, title) {

    /**
     * Mutable, so the checked state can change after the item is built.
     */
    var is_checked: Boolean = false

    init {
        this.is_checked = is_checked_
    }
}
