/*
 * Lists the caption font families the user can choose, each with a persistent id, a family name
 * string and a label resource. FontFinder.fromId turns a saved id back into its family, or gives
 * null.
 */
package caption

import tv.solvinia.mol3.real3.R

sealed class FontFamily(
    @JvmField
    val id: Int,
    @JvmField
    val familyName: String,
    @JvmField
    val stringRes: Int
) {
    object DefaultFont : FontFamily(
        id = 2924,
        familyName = "default",
        stringRes = R.string.default_
    )

    object SansSerif : FontFamily(
        id = 2925,
        familyName = "sans-serif",
        stringRes = R.string.sans_serif
    )

    object SansSerifCondensed : FontFamily(
        id = 2926,
        familyName = "sans-serif-condensed",
        stringRes = R.string.sans_serif_condensed
    )

    object SansSerifMonospace : FontFamily(
        id = 2927,
        familyName = "sans-serif-monospace",
        stringRes = R.string.sans_serif_monospace
    )

    object Serif : FontFamily(
        id = 2928,
        familyName = "serif",
        stringRes = R.string.serif
    )

    object SerifMonospace : FontFamily(
        id = 2929,
        familyName = "serif-monospace",
        stringRes = R.string.serif_mono_space
    )

    object Casual : FontFamily(
        id = 2930,
        familyName = "casual",
        stringRes = R.string.casual
    )

    object Cursive : FontFamily(
        id = 2931,
        familyName = "cursive",
        stringRes = R.string.cursive
    )

    /**
     * SmallCaps is the one entry whose object name differs from its familyName, which is
     * sans-serif-smallcaps.
     */
    object SmallCaps : FontFamily(
        id = 2932,
        familyName = "sans-serif-smallcaps",
        stringRes = R.string.small_capitals
    )

    companion object FontFinder {
        /**
         * Builds a fresh list of all nine families on each call and returns the first with a
         * matching id; ids run 2924 to 2932, so 2928 gives Serif and 2933 gives null.
         */
        fun fromId(id: Int): FontFamily? {
            return listOf(
                DefaultFont,
                SansSerif,
                SansSerifCondensed,
                SansSerifMonospace,
                Serif,
                SerifMonospace,
                Casual,
                Cursive,
                SmallCaps
            ).find {
                id == it.id
            }
        }
    }
}
