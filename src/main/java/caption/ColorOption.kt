/*
 * Defines a closed set of caption colour choices, each pairing a numeric id with an ARGB colour, a
 * label string resource and a special flag, and fromId maps a stored id back to its option. Unset
 * and Auto are the special entries and have no label resource, while the eight named colours carry
 * ARGB values with a full alpha byte.
 */
package caption

import tv.solvinia.mol3.real3.R

sealed class ColorOption(
    @JvmField
    val id: Int,
    @JvmField
    val colorValue: Int,
    @JvmField
    val stringRes: Int,
    val special: Boolean
) {
    // stringRes -1: no label resource
    object Unset : ColorOption(
        id = -1,
        colorValue = 0,
        stringRes = -1,
        special = true
    )

    /**
     * Auto's colour 0xFFFFFF has a zero alpha byte, unlike the named colours, which all set alpha
     * to 0xFF.
     */
    object Auto : ColorOption(
        id = -2,
        colorValue = 0xFFFFFF,
        stringRes = -1,
        special = true
    )

    object White : ColorOption(
        id = 1924,
        colorValue = 0xFFFFFFFF.toInt(),
        stringRes = R.string.white,
        special = false
    )

    object Black : ColorOption(
        id = 1925,
        colorValue = 0xFF000000.toInt(),
        stringRes = R.string.black,
        special = false
    )

    object Red : ColorOption(
        id = 1926,
        colorValue = 0xFFFF0000.toInt(),
        stringRes = R.string.red,
        special = false
    )

    object Yellow : ColorOption(
        id = 1927,
        colorValue = 0xFFFFFF00.toInt(),
        stringRes = R.string.yellow,
        special = false
    )

    object Green : ColorOption(
        id = 1928,
        colorValue = 0xFF00FF00.toInt(),
        stringRes = R.string.green,
        special = false
    )

    object Cyan : ColorOption(
        id = 1929,
        colorValue = 0xFF00FFFF.toInt(),
        stringRes = R.string.cyan,
        special = false
    )

    object Blue : ColorOption(
        id = 1930,
        colorValue = 0xFF0000FF.toInt(),
        stringRes = R.string.blue,
        special = false
    )

    object Magenta : ColorOption(
        id = 1931,
        colorValue = 0xFFFF00FF.toInt(),
        stringRes = R.string.magenta,
        special = false
    )

    companion object ColorFinder {
        // Builds the list on each call and returns the first option whose id matches, or null for
        // an unknown id; e.g. 1926 gives Red and 0 gives null.
        fun fromId(id: Int): ColorOption? {
            return listOf(
                Unset,
                Auto,
                White,
                Black,
                Red,
                Yellow,
                Green,
                Cyan,
                Blue,
                Magenta
            ).find {
                id == it.id
            }
        }
    }
}
