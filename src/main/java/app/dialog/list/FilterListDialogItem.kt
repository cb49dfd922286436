/*
 * List dialog item for a filter row, whose own selected flag picks the on or off icon that
 * FilterListPresenter shows.
 */
package app.dialog.list

class FilterListDialogItem constructor(
    id: Int,
    title: String,
    selected_: Boolean
) : ListDialogItem(id, title) {

    var selected: Boolean = selected_

    /**
     * Builds a debug string from the inherited id, title, data and disabled fields plus the
     * superclass's selected value and this class's selected flag.
     */
    override fun toString(): String {
        return "FilterListDialogItem{" +
                "id:" +
                this.id +
                ", " +
                "title:" +
                this.title +
                ", " +
                "data:" +
                this.data +
                ", " +
                "isSelected:" +
                super.selected +
                ", " +
                "isDisabled:" +
                this.disabled +
                ", " +
                "isEnabled:" +
                this.selected +
                '}'
    }
}
