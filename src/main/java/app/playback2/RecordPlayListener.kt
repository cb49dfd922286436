/*
 * Lets TrackSelectionListener also be used under the name RecordPlayListener.
 */
package app.playback2

typealias RecordPlayListener = TrackSelectionListener
