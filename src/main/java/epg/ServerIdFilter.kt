/*
 * Tests whether an item belongs to one server. Mode 0 reads the server id from the Uid key of a
 * map entry, every other mode from a ReqData's uid, and a null serverId never matches.
 */
package epg

import tv.solvinia.mol3.live.channel.Channel.Uid
import java.util.function.Predicate

class ServerIdFilter(
    private val mode: Int,
    private val serverId: Int?
) : Predicate<Any> {

    override fun test(t: Any): Boolean {
        // A value of the wrong type for the mode throws ClassCastException at the cast.
        when (mode) {
            0 -> {
                val entry = t as Map.Entry<*, *>
                val uidEntry = entry.key as Uid
                val entryServerId = uidEntry.serverId
                return serverId != null && entryServerId == serverId
            }
            1 -> {
                val req = t as ChEpgManager.ReqData
                val reqServerId = req.uid.serverId
                return serverId != null && reqServerId == serverId
            }
            else -> {
                val req = t as ChEpgManager.ReqData
                val reqServerId = req.uid.serverId
                return serverId != null && reqServerId == serverId
            }
        }
    }
}
