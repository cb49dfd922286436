/*
 * Acts as an ExoPlayer predicate that decides whether an audio format can play. AC-3 family
 * formats (when useAc3Evaluate is set) and DTS family formats (when useDtsEvaluate is set) pass
 * only if a file exists at externalCodecPath, and every other format passes.
 * reportUnsupportedTracks runs evaluate over every track and reports the first rejected MIME type
 * to the listener.
 */
package app.player2

import app.codec.CodecConfiguration
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.util.Predicate
import java.io.File

class UnsupportedAudioFilter(
    private val codecConfiguration: CodecConfiguration,
    private val listener: UnsupportedMimeListener
) : Predicate<Format> {

    interface UnsupportedMimeListener {
        fun onUnsupportedMime(unsupportedMime: String)
    }

    override fun evaluate(input: Format): Boolean {
        // Example: with this flag on and no file at the path, an "audio/eac3" track evaluates to
        // false.
        if (codecConfiguration.useAc3Evaluate) {
            when (input.sampleMimeType) {
                "audio/eac3-joc", "audio/ac3", "audio/eac3", "audio/true-hd" ->
                    return File(codecConfiguration.externalCodecPath).exists()
            }
        }

        if (codecConfiguration.useDtsEvaluate) {
            when (input.sampleMimeType) {
                "audio/vnd.dts.hd", "audio/vnd.dts", "audio/vnd.dts.hd;profile=lbr" ->
                    return File(codecConfiguration.externalCodecPath).exists()
            }
        }
        // A format in either family also reaches here when its flag is off.
        return true
    }

    fun reportUnsupportedTracks(trackGroupArray: TrackGroupArray) {
        loop@ for (groupIndex in 0 until trackGroupArray.length) {
            val trackGroup = trackGroupArray[groupIndex]
            for (trackIndex in 0 until trackGroup.length) {
                if (!evaluate(trackGroup.getFormat(trackIndex))) {
                    // The let gives Unit only after the listener has run, so the search stops
                    // after one report.
                    if (trackGroupArray[groupIndex].getFormat(trackIndex).sampleMimeType?.let { listener.onUnsupportedMime(it) } != null) {
                        break@loop
                    }
                }
            }
        }
    }
}
