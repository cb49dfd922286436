/*
 * List dialog item that adds a fixed description, which MultiLineListPresenter shows in its own
 * text view.
 */
package app.dialog.list

class MultiLineListDialogItem constructor(
    id: Int,
    title: String,
    desc: String
) : ListDialogItem(id, title) {

    val description: String

    init {
        this.description = desc
    }
}
