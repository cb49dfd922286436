package app.server.provider

import kotlinx.coroutines.delay

/**
 * Holds no state; each invoke only waits one second and returns.
 */
class VodFavHistoryJob() {

    suspend fun invoke() {
        // suspends the calling coroutine for one second
        delay(1000)
    }
}
