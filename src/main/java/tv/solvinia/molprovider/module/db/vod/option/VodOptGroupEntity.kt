/*
 * Carries hidden and lock integer flags for one vod group on a server, under the table name
 * opt_group.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.annotation.Keep

@Keep
data class VodOptGroupEntity(
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val vodGroupId: String,
    val hidden: Int,
    val lock: Int
) {
    companion object {
        const val TB_NAME = "opt_group"
    }
}
