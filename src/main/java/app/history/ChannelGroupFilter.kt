/*
 * Accepts a history entry whose group uid, or whose channel uid turned into a key, equals the
 * given group's uid.
 */
package app.history

import channel.group.Group

internal class ChannelGroupFilter(
    private val group: Group
) : Function1<HistoryChannelInfo, Boolean> {
    override fun invoke(info: HistoryChannelInfo): Boolean {
        return info.group == group.uid
                || info.uid.toKey() == group.uid
    }
}
