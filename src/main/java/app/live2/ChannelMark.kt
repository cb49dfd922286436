/*
 * The two marks a channel can carry: locked or favorite.
 */
package app.live2

enum class ChannelMark {
    LOCK,
    FAV
}
