/*
 * Collects the id of each server entity held by the provider into a local list.
 */
package app.server.provider

class EpgAutoUpdateCheck(
    private val provider: ServerProvider
) {
    operator fun invoke() {
        val serverIds = mutableListOf<Int>()
        provider.serverEntities.values.forEach {
            serverIds.add(it.id)
        }
    }
}
