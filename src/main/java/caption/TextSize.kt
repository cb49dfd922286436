/*
 * Defines five caption text sizes, each with a persistent id, a label resource and a scale factor
 * running from 0.5 to 1.5, where Normal is 1.0. SizeFinder lists them smallest first, resolves
 * saved ids and gives Normal as the default.
 */
package caption

import tv.solvinia.mol3.real3.R

sealed class TextSize(
    @JvmField
    val id: Int,
    @JvmField
    val stringRes: Int,
    @JvmField
    val scale: Float
) {

    object VerySmall : TextSize(
        id = 924,
        stringRes = R.string.very_small,
        scale = 0.5f
    )

    object Small : TextSize(
        id = 925,
        stringRes = R.string.small,
        scale = 0.75f
    )

    object Normal : TextSize(
        id = 926,
        stringRes = R.string.normal,
        scale = 1.0f
    )

    object Large : TextSize(
        id = 927,
        stringRes = R.string.large,
        scale = 1.25f
    )

    object VeryLarge : TextSize(
        id = 928,
        stringRes = R.string.very_large,
        scale = 1.5f
    )

    companion object SizeFinder {
        fun list(): List<TextSize> {
            return listOf(
                VerySmall,
                Small,
                Normal,
                Large,
                VeryLarge
            )
        }

        /**
         * Normal, with scale 1.0, is held behind a Lazy and returned by getDefault.
         */
        private val lazyDefault: Lazy<Normal> = lazy { Normal }

        fun getDefault() = lazyDefault.value

        /**
         * Returns null for any id outside 924 to 928.
         */
        fun fromId(id: Int): TextSize? {
            return list().find {
                id == it.id
            }
        }
    }
}
