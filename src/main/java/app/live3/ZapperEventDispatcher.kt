/*
 * Another name for app.playback.PlayerCallbacks, used under this package.
 */
package app.live3

typealias ZapperEventDispatcher = app.playback.PlayerCallbacks
