/*
 * Supplies the content frame rate that FrameRateRequester reads on each poll.
 */
package afr

interface FrameRateSource {
    val frameRate: Double
}
