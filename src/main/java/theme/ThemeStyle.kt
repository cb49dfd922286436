package theme

import settings.PlayerOptionValues

object ThemeStyle {
    /** The style of colour theme [themeId]; ids outside 1 to 8 give the default theme. */
    @JvmStatic
    fun styleOf(themeId: Int): Int = PlayerOptionValues.ThemeMapper.themeStyleFor(themeId)
}
