/*
 * Lets LiveEventListener also be used under the name RecordEventListener.
 */
package app.playback2

typealias RecordEventListener = LiveEventListener
