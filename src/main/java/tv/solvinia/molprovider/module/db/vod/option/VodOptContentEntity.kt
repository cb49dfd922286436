/*
 * Carries options for one vod item on a server, from group down to episode: hidden and lock
 * integer flags, the chosen audio and subtitle, and delays that default to empty strings.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.annotation.Keep

@Keep
data class VodOptContentEntity(
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val vodGroupId: String,
    val vodId: String,
    val vodSeasonId: String,
    val vodEpisodeId: String,
    val hidden: Int,
    val lock: Int,
    val audio: String,
    val subtitle: String,
    val audioDelay: String = "",
    val subtitleDelay: String = "",
) {
    companion object {
        const val TB_NAME = "opt_content"
    }
}
