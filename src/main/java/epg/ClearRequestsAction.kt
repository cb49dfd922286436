package epg

import epg.ChEpgManager.RequestScheduler

/**
 * The action to clear scheduled requesters.
 *
 * @param serverId The server ID to filter requesters, or null to clear all.
 */
internal class ClearRequestsAction(
    private val serverId: Int?,
    private val scheduler: RequestScheduler,
) : () -> Unit {
    override fun invoke() {
        if (serverId != null) {
            // Only matching entries leave the pending list; a null serverId empties it entirely.
            scheduler.pendingRequesters.removeIf(ServerIdFilterPredicate(2, serverId))
        } else {
            scheduler.pendingRequesters.clear()
        }
    }
}
