package app.net.error

/**
 * Counts per category. No range is enforced, so negative values pass through.
 */
data class PlaylistParseResult(
        val adult: Int,
        val tvGroup: Int,
        val tv: Int,
        val radioGroup: Int,
        val radio: Int,
        val vodGroup: Int,
        val vod: Int
)
