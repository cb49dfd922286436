package app.util4

import tv.solvinia.mol3.real3.R

/** The icon a dashboard image shows on the themed background while it has no picture. */
typealias IconUtils = Adornment

/**
 * A dashboard adornment: the icon drawn centred on the placeholder, its size in pixels
 * (width to height) and its start inset.
 */
enum class Adornment(val iconRes: Int, val size: Pair<Float, Float>, val inset: Int) {
    LOGO(R.drawable.logo_mol3, 320f to 180f, 0),
}
