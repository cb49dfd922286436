package epg

import epg.ChEpgManager.ReqDataSimpleGet
import tv.solvinia.mol3.live.channel.Channel

/**
 * Factory to create an EPG request for a date.
 *
 * @param uid The target channel UID.
 * @param ignoreCoolDown Whether to bypass the cool down.
 */
internal class EpgRequestFactory(
    private val uid: Channel.Uid,
    private val allowCache: Boolean,
    private val ignoreCoolDown: Boolean,
) : (String) -> ReqDataSimpleGet {
    /**
     * Maps a date string to a get request; allowCache and ignoreCoolDown are passed unchanged into
     * every request.
     */
    override fun invoke(date: String): ReqDataSimpleGet = ReqDataSimpleGet(
        uid,
        date,
        allowCache,
        ignoreCoolDown
    )
}
