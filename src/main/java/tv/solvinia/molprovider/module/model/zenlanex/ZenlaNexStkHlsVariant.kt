/*
 * Parses HLS master playlist text into variant items and picks a track by resolution. The parse
 * runs during construction. Each #EXT-X-STREAM-INF line is split into resolution, frame rate and
 * bandwidth fields, and the line after it becomes that item's track. The list is then sorted from
 * low to high resolution, so the lookup methods can treat the first and last entries as the lowest
 * and highest.
 */
package tv.solvinia.molprovider.module.model.zenlanex

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.solvinia.molprovider.util.MClog
import java.io.BufferedReader
import java.io.StringReader
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Cloud Ts 에서 사용되는 Hls Variant 파비
 */
@Keep
@Parcelize
@Suppress("unused")
class ZenlaNexStkHlsVariant(val location: String, val m3uVariantText: String) : Parcelable {

    /**
     * Filled only during construction. It stays empty for empty text, and if a parse error occurs
     * it keeps the items added before the error.
     */
    val variantList = ArrayList<ZenlaNexStkHlsVariantItem>()

    init {
        initData()
    }

    private fun initData() {
        if (m3uVariantText.isEmpty()) {
            return
        }

        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(StringReader(m3uVariantText))
            while (true) {
                var line = reader.readLine() ?: break
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    val variantText = line.replace("#EXT-X-STREAM-INF:", "")
                    val variantItem = parseVariantData(variantText)

                    // The track is taken from the line right after the tag; if the text ends
                    // there, the pending item is not added.
                    line = reader.readLine() ?: break
                    variantItem.track = line
                    variantList.add(variantItem)
                }
            }

            // sort : low to high
            if (variantList.size > 1) {
                // Compares all resolution digits joined together, so 1280x720 becomes 1280720 and
                // sorts before 1920x1080, which becomes 19201080.
                variantList.sortWith(Comparator { item1, item2 ->
                    if (Pattern.compile("[^0-9]").matcher(item1.resolution).replaceAll("").toInt()
                        > Pattern.compile("[^0-9]").matcher(item2.resolution).replaceAll("").toInt()
                    ) {
                        1
                    } else {
                        -1
                    }
                })
            }
        } catch (e: Exception) {
            // A parse error is only printed; the sort is skipped when the error comes before it.
            e.printStackTrace()
        } finally {
            reader?.close()
        }
    }

    /**
     * Cuts each value from just after its key up to the next comma, except bandwidth, which runs
     * to the end of the text. For example, "RESOLUTION=1920x1080,FRAME-RATE=30.000," gives
     * resolution 19201080 and frame rate 30.000.
     */
    private fun parseVariantData(variantText: String): ZenlaNexStkHlsVariantItem {
        MClog.info(TAG, "parseVariantData variantText:$variantText")

        // All fields start empty; the caller fills in the track afterwards.
        val item = ZenlaNexStkHlsVariantItem("", "", "", "", "")

        // Resolution value
        var value = variantText.substring(variantText.indexOf(RESOLUTION) + RESOLUTION.length)
        value = value.substring(0, value.indexOf(","))
        var pattern = Pattern.compile("[^0-9]")
        item.resolution = pattern.matcher(value).replaceAll("")

        MClog.info(TAG, "parseVariantData resolution:${item.resolution}")

        // Frame rate value
        value = variantText.substring(variantText.indexOf(FRAME_RATE) + FRAME_RATE.length)
        value = value.substring(0, value.indexOf(","))
        item.frameRate = value

        MClog.info(TAG, "parseVariantData frameRate:${item.frameRate}")

        // Average bandwidth
        value = variantText.substring(variantText.indexOf(AVERAGE_BANDWIDTH) + AVERAGE_BANDWIDTH.length)
        value = value.substring(0, value.indexOf(","))
        item.avgBandWidth = value

        MClog.info(TAG, "parseVariantData avgBandWidth:${item.avgBandWidth}")

        // bandwidth
        value = variantText.substring(variantText.indexOf(BANDWIDTH) + BANDWIDTH.length)
        value = value.substring(0)
        item.bandWidth = value

        MClog.info(TAG, "parseVariantData bandWidth:${item.bandWidth}")

        return item
    }

    /**
     * 해상도가 같은 variant 를 찾고, 없으면 해상도 차이를 비교해 variant 를 선택한다.
     */
    fun findBestVariant(resolution: String): ZenlaNexStkHlsVariantItem? {
        if (resolution.isEmpty()) {
            return null
        }

        val pattern = Pattern.compile("[^0-9]")
        val resolutionNumber = pattern.matcher(resolution).replaceAll("")

        // An exact match on the digits-only form wins first, so "1280x720" matches a stored
        // 1280720.
        for (item in variantList) {
            if (item.resolution == resolutionNumber) {
                return item
            }
        }

        val targetResolution = resolutionNumber.toInt()
        var bestItem: ZenlaNexStkHlsVariantItem? = null

        // Otherwise the smallest gap between joined numbers wins. For example, 1600x900 (1600900)
        // is 320180 from 1280720 but 17600180 from 19201080, so 1280x720 is chosen. On a tie the
        // earlier, lower entry stays, because only a strictly smaller gap replaces it.
        for (variantItem in variantList) {
            bestItem?.let {
                if (abs(it.resolution.toInt() - targetResolution) > abs(variantItem.resolution.toInt() - targetResolution)) {
                    bestItem = variantItem
                }
            } ?: run {
                bestItem = variantItem
            }
        }

        // Null here only when the list is empty.
        return bestItem
    }

    /**
     * Each of these lookups reruns findBestVariant, so they return null for an empty resolution or
     * an empty list.
     */
    fun getAvgBandWidth(resolution: String): String? = findBestVariant(resolution)?.avgBandWidth
    fun getBandWidth(resolution: String): String? = findBestVariant(resolution)?.bandWidth
    /**
     * Relies on the sort putting the highest resolution last; it throws on an empty list.
     */
    fun getHighResolutionTrack(): String = variantList[variantList.size - 1].track
    fun getLowResolutionTrack(): String = variantList[0].track
    fun getTrack(resolution: String): String? = findBestVariant(resolution)?.track

    companion object {
        const val TAG = "ZenlaNexStkHlsVariant"
        const val RESOLUTION = "RESOLUTION="
        const val FRAME_RATE = "FRAME-RATE="
        const val AVERAGE_BANDWIDTH = "AVERAGE-BANDWIDTH="
        /**
         * The leading comma keeps this key from matching inside AVERAGE-BANDWIDTH=.
         */
        const val BANDWIDTH = ",BANDWIDTH="
    }
}
