/*
 * VOD group and item counts, also readable under the Count-suffixed property names.
 */
package app.net.error

data class PlaylistVodParseResult(
        val vodGroup: Int,
        val vod: Int
) {
    val vodGroupCount: Int get() = vodGroup
    val vodContentCount: Int get() = vod
}
