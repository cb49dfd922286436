/*
 * Lets RecordingUtils also be referred to as RecordingScope in this package.
 */
package recording

typealias RecordingScope = RecordingUtils
