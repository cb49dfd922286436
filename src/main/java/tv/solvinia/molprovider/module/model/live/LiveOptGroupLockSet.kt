/*
 * Records whether one group, keyed by server id, channel type and group id, is locked.
 */
package tv.solvinia.molprovider.module.model.live

data class LiveOptGroupLockSet(
    var serverId: Int,
    var channelType: Int,
    var groupId: Int,
    var lock: Boolean
)
