/*
 * The two delay kinds, each with the string resource used as its label.
 */
package app.dialog3

import tv.solvinia.mol3.real3.R

enum class DelayType(val stringRes: Int) {
    Subtitle(R.string.subtitle_delay),
    AUDIO(R.string.audio_delay),
}
