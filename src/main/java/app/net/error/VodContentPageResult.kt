package app.net.error

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

/**
 * One page of a stalker VOD category: item total, items per page and the items, or the error.
 */
data class VodContentPageResult(
    val error: ApiError?,
    val total: Int,
    val max: Int,
    val contents: List<VodContentEntity>?,
)
