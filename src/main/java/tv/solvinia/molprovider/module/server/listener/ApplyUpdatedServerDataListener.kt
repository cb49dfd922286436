package tv.solvinia.molprovider.module.server.listener

/**
 * Applying refreshed server data to the live and VOD tables.
 */
interface ApplyUpdatedServerDataListener {
    fun onStart() {}
    fun onFail() {}

    /**
     * updateList holds the ids of the servers whose data was applied.
     */
    fun onFinish(updateList: List<Int>)
}
