/*
 * Same group key as the hidden-group row, stored under the group_opt_lock table name instead.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

@Keep
data class LiveOptGroupLockEntity(
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val groupId: Int,
) {
    companion object {
        const val TB_NAME = "group_opt_lock"
    }
}
