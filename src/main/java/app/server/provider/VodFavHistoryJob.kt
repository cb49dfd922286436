package app.server.provider

/**
 * Holds no state; each invoke only waits one second and returns.
 */
class VodFavHistoryJob() {

    suspend fun invoke() {
        // blocks the calling thread for one second
        Thread.sleep(1000)
    }
}
