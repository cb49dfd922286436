/*
 * Accepts a history entry only when its channel uid's serverId equals targetId.
 */
package app.history

internal class ChannelIndexFilter(
    private val targetId: Int
) : Function1<HistoryChannelInfo, Boolean> {
    override fun invoke(info: HistoryChannelInfo): Boolean {
        return info.uid.serverId == targetId
    }
}
