package app.net.error

import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo

/**
 * The ZenlaNex URL of a channel with its HLS variant, or the error of the request.
 */
data class ZenlaNexUrlVariantResult(
    val error: ApiError?,
    val urlInfo: ZenlaNexStkUrlInfo?,
    val hlsVariant: ZenlaNexStkHlsVariant?,
)
