package tv.solvinia.molprovider.module.server.listener

/**
 * Progress of EPG updates, one server at a time from a wait list.
 */
interface UpdateEpgListener {
    fun onAddedToWaitList(serverId: Int)
    fun onRemovedToWaitList(serverId: Int)
    fun onStart(serverId: Int)
    fun onUpdated(serverId: Int, isSuccess: Boolean)

    /**
     * No server is left to update.
     */
    fun onEnded()
}
