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
) {
    // The counts under the names the servers read them by.
    val tvGroupCount: Int get() = tvGroup
    val tvChannelCount: Int get() = tv
    val radioCount: Int get() = radio
    val vodGroupCount: Int get() = vodGroup
    val vodContentCount: Int get() = vod
}
