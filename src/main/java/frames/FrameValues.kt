/*
 * Names Lottie's LottieFrameInfo, passing its type parameter T through unchanged.
 */
package frames

typealias FrameValues<T> = com.airbnb.lottie.value.LottieFrameInfo<T>
