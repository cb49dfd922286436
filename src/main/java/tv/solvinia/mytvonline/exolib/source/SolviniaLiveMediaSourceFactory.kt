package tv.solvinia.mytvonline.exolib.source

/**
 * Live-source helpers of the media source factory.
 */
object SolviniaLiveMediaSourceFactory {
    /**
     * Accepts a time calibration of the live stream, as the zapper's calibration listener does.
     */
    @JvmStatic
    fun checkCalibration(timestampOffsetUs: Long, timestampTimeUs: Long): Boolean = true
}
