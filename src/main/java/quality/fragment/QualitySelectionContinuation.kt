/*
 * Casts the selected item to Quality, throwing otherwise, and passes it to
 * handleQualityToPlayback.
 */
package quality.fragment

import tv.solvinia.mol3.vod.ui.quality.QualityFragment
import tv.solvinia.stream.model.Quality

suspend fun QualityFragment.qualitySelection(item: Any) {
    val quality = item as Quality
    handleQualityToPlayback(quality)
}
