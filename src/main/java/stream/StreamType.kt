/*
 * Lets stream code refer to app.live2.ChannelType by the name StreamType.
 */
package stream

typealias StreamType = app.live2.ChannelType
