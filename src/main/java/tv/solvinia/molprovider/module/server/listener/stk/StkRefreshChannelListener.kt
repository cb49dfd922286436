package tv.solvinia.molprovider.module.server.listener.stk

/**
 * Refresh of the channel links of one stalker group.
 */
interface StkRefreshChannelListener {
    fun onStart(serverId: Int, groupId: Int, streamId: Long, channelType: Int)
    fun onSuccess(serverId: Int, groupId: Int, streamId: Long, channelType: Int)
    fun onFail(serverId: Int, groupId: Int, streamId: Long, channelType: Int)
}
