package tv.solvinia.mol3.common.dialog

import androidx.annotation.DrawableRes

/** One entry of a menu list: its id, icon and label. */
data class CategoryListData(
    val id: Int,
    @DrawableRes val iconRes: Int,
    val label: String,
)
