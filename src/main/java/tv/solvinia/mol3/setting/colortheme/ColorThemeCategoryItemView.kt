package tv.solvinia.mol3.setting.colortheme

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import colorscheme.ColorschemeDialog
import colorscheme.ColorschemeItem
import theme.ThemeStyle
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryItemView

/**
 * Shows text, check.
 */
class ColorThemeCategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CategoryItemView(context, attrs, defStyleAttr) {

    /**
     * The item must be a ColorschemeItem, otherwise the cast throws ClassCastException.
     */
    override fun bindItem(item: Any) {
        super.bindItem(item)

        val colorItem = item as ColorschemeItem
        val colorSchemes = ColorschemeDialog.Companion
        // A separate theme built from the item's id (its theme id) lets each row preview its own scheme's
        // background and text colors, not the app's current theme.
        val customTheme = resources.newTheme()
        val themeRes = ThemeStyle.styleOf(colorItem.id)
        customTheme.applyStyle(themeRes, true)

        background =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.selector_list_item_bg_with_selected,
                customTheme
            )

        titleView.setTextColor(
            ResourcesCompat.getColorStateList(
                resources,
                R.color.selector_common_text,
                customTheme
            )
        )
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the check.
        checkBox.visibility = if (colorItem.selected) VISIBLE else GONE
    }
}
