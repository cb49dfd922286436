/*
 * Parcelable season record whose episode list can be null and can be replaced after construction.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class XtcVodSeasonInfo(
    val id: String,
    val name: String,
    val airDate: String,
    val seasonNumber: Int,
    val cover: String,
    val coverBig: String,
    var episodeList: List<XtcVodEpisodeInfo>?,
) : Parcelable {
    /**
     * Computed on each read from the current list, so null gives 0 and three episodes give 3.
     */
    val episodeCount: Int
        get() = episodeList?.size ?: 0
}
