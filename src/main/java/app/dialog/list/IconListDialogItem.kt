/*
 * List dialog item with an optional icon drawable; null makes IconListPresenter hide the image.
 */
package app.dialog.list

import android.graphics.drawable.Drawable

class IconListDialogItem constructor(
    id: Int,
    title: String?,
    icon_: Drawable?
) : ListDialogItem(id, title) {

    val icon: Drawable?

    init {
        this.icon = icon_
    }
}
