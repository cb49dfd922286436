/*
 * Playback screen modes, each with a fixed integer code.
 */
package app.live2

enum class LiveViewMode(val code: Int) {
    MAIN(0),
    PIP(1),
    RECORD(2),
    PREVIEW(3),
    GAME_DAY(4)
}
