/*
 * Records the position of a pinned vod group for one server and vod type, under the table name
 * opt_pin_group.
 */
package tv.solvinia.molprovider.module.db.vod.option

import androidx.annotation.Keep

@Keep
data class VodOptPinGroupEntity(
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val vodGroupId: String,
    val position: Int
) {
    companion object {
        const val TB_NAME = "opt_pin_group"
    }
}
