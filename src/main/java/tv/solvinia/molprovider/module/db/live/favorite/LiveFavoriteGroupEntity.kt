/*
 * Holds one row of the favorite group table: number, group id, channel type, name and position,
 * plus the table's name as a constant.
 */
package tv.solvinia.molprovider.module.db.live.favorite

import androidx.annotation.Keep

@Keep
data class LiveFavoriteGroupEntity(
    val number: Int,
    val groupId: Int,
    val channelType: Int,
    val groupName: String,
    val position: Int,
) {
    companion object {
        const val TB_NAME = "favorite_group"
    }
}
