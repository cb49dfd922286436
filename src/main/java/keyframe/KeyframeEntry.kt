/*
 * Names Lottie's Keyframe with a star projection, so any value type fits.
 */
package keyframe

typealias KeyframeEntry = com.airbnb.lottie.value.Keyframe<*>
