/*
 * Turns a date string into a ReqDataSimpleUpdate for one fixed channel uid.
 */
package epg

import epg.ChEpgManager.ReqDataSimpleUpdate
import tv.solvinia.mol3.live.channel.Channel

internal class DescRequestFactory(
    private val uid: Channel.Uid
) : (String) -> ReqDataSimpleUpdate {
    override fun invoke(date: String): ReqDataSimpleUpdate = ReqDataSimpleUpdate(
        uid,
        date
    )
}
