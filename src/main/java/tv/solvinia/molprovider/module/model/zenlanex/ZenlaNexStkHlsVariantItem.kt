package tv.solvinia.molprovider.module.model.zenlanex

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Cloud Ts 에서 사용되는 Hls Variant Item 파비
 */
@Keep
@Parcelize
data class ZenlaNexStkHlsVariantItem(
    var resolution: String,
    var frameRate: String,
    var avgBandWidth: String,
    var bandWidth: String,
    var track: String
) : Parcelable
