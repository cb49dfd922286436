/*
 * Records whether one group, keyed by server id, channel type and group id, is hidden.
 */
package tv.solvinia.molprovider.module.model.live

data class LiveOptGroupHiddenSet(
    var serverId: Int,
    var channelType: Int,
    var groupId: Int,
    var hidden: Boolean
)
