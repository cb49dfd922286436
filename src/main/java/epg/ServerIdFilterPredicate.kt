package epg

import java.util.function.Predicate

/**
 * Matches the EPG requests of one server. kind names what is filtered; 2 is request data.
 */
class ServerIdFilterPredicate(private val kind: Int, private val serverId: Int) : Predicate<ChEpgManager.ReqData> {
    override fun test(t: ChEpgManager.ReqData): Boolean = t.uid.serverId == serverId
}
