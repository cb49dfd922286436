package app.net.error

import app.vod2.VodGroupEntity

/**
 * The VOD or series groups of a portal, or the error of the request.
 */
data class GroupListResult(
    val error: ApiError?,
    val groups: List<VodGroupEntity>,
)
