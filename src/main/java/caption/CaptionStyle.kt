/*
 * Defines a fixed set of caption appearance presets as singleton objects of a sealed class, each
 * bundling a numeric code, a string resource label, and colour, opacity and edge settings.
 * CaptionStyleRegistry turns a numeric code back into its preset and hands out the default preset,
 * which it reads from the companion's lazy holder.
 */
package caption

import tv.solvinia.mol3.real3.R

/**
 * Subtypes are the singleton objects below, and their style codes run consecutively from 1924 to
 * 1930 with no repeats.
 */
sealed class CaptionStyle(
    val styleCode: Int,
    val labelRes: Int,
    val textColor: ColorOption,
    edgeType: Opacity.Opaque,
    val backgroundColor: ColorOption,
    val fontSetting: Opacity,
    val effect: EdgeStyle,
    val windowColor: ColorOption,
) {

    /**
     * The constructor parameter accepts only Opacity.Opaque, while this property exposes the wider
     * Opacity type.
     */
    val edgeType: Opacity = edgeType

    /**
     * Not a constructor argument, so every preset reports DefaultFont.
     */
    val kind: FontFamily = FontFamily.DefaultFont

    object SystemStyle : CaptionStyle(
        styleCode = 1924,
        labelRes = R.string.system,
        textColor = ColorOption.Auto,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.Auto,
        fontSetting = Opacity.Opacity70,
        effect = EdgeStyle.Unspecified,
        windowColor = ColorOption.Auto,
    )

    object WhiteOnTransparentStyle : CaptionStyle(
        styleCode = 1925,
        labelRes = R.string.white_on_transparent,
        textColor = ColorOption.White,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.Unset,
        fontSetting = Opacity.Transparent,
        effect = EdgeStyle.DropShadow,
        windowColor = ColorOption.Black,
    )

    object WhiteOnBlackStyle : CaptionStyle(
        styleCode = 1926,
        labelRes = R.string.white_on_black,
        textColor = ColorOption.White,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.Black,
        fontSetting = Opacity.Opacity70,
        effect = EdgeStyle.NoEdge,
        windowColor = ColorOption.Black,
    )

    object BlackOnWhiteStyle : CaptionStyle(
        styleCode = 1927,
        labelRes = R.string.black_on_white,
        textColor = ColorOption.Black,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.White,
        fontSetting = Opacity.Opacity70,
        effect = EdgeStyle.NoEdge,
        windowColor = ColorOption.Black,
    )

    object YellowOnBlackStyle : CaptionStyle(
        styleCode = 1928,
        labelRes = R.string.yellow_on_black,
        textColor = ColorOption.Yellow,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.Black,
        fontSetting = Opacity.Opacity70,
        effect = EdgeStyle.NoEdge,
        windowColor = ColorOption.Black,
    )

    object YellowOnBlueStyle : CaptionStyle(
        styleCode = 1929,
        labelRes = R.string.yellow_on_blue,
        textColor = ColorOption.Yellow,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.Blue,
        fontSetting = Opacity.Opacity70,
        effect = EdgeStyle.NoEdge,
        windowColor = ColorOption.Black,
    )

    /**
     * Uses Auto colours like SystemStyle but differs in its edge effect, NoEdge instead of
     * Unspecified.
     */
    object CustomStyle : CaptionStyle(
        styleCode = 1930,
        labelRes = R.string.custom,
        textColor = ColorOption.Auto,
        edgeType = Opacity.Opaque,
        backgroundColor = ColorOption.Auto,
        fontSetting = Opacity.Opacity70,
        effect  = EdgeStyle.NoEdge,
        windowColor = ColorOption.Auto,
    )

    object CaptionStyleRegistry {
        // Lets Java callers invoke this on the registry class without going through its INSTANCE.
        @JvmStatic
        fun getDefault(): WhiteOnBlackStyle = defaultStyle.value

        // Returns null when no style has the given code.
        @JvmStatic
        fun findByCode(code: Int): CaptionStyle? {
            // A new list is built on every call, so a preset added above but left out here makes
            // its code resolve to null.
            val styles = listOf(
                SystemStyle,
                WhiteOnTransparentStyle,
                WhiteOnBlackStyle,
                BlackOnWhiteStyle,
                YellowOnBlackStyle,
                YellowOnBlueStyle,
                CustomStyle
            )
            // A linear scan where 1928 yields YellowOnBlackStyle and 1931 yields null; since codes
            // are unique, at most one preset can match.
            return styles.find { it.styleCode == code }
        }
    }

    companion object {
        /**
         * The lazy holder always yields the WhiteOnBlackStyle object, which getDefault returns.
         */
        @JvmField
        val defaultStyle: Lazy<WhiteOnBlackStyle> = lazy { WhiteOnBlackStyle }
    }
}
