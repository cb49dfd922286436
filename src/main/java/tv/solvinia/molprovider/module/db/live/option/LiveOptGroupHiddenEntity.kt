/*
 * A hidden-group row holds only number, server, channel type and group id, with no stream or tuner
 * fields.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

@Keep
data class LiveOptGroupHiddenEntity(
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val groupId: Int,
) {
    companion object {
        const val TB_NAME = "group_opt_hidden"
    }
}
