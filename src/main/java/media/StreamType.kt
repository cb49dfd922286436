/*
 * Gives app.content.ContentType2 the name StreamType in the media package.
 */
package media

typealias StreamType = app.content.ContentType2
