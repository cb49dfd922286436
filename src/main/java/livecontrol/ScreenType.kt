/*
 * Lets code use LiveViewMode under the name ScreenType; both name one type.
 */
package livecontrol

typealias ScreenType = app.live2.LiveViewMode
