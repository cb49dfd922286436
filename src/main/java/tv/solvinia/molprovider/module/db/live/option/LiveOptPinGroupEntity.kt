/*
 * Group key plus an integer position, stored in the group_opt_pingroup table.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

/**
 * As a data class, two rows with equal fields, including position, compare equal.
 */
@Keep
data class LiveOptPinGroupEntity(
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val groupId: Int,
    val position: Int,
) {
    companion object {
        const val TB_NAME = "group_opt_pingroup"
    }
}
