package app.stream.repository

import app.server2.OttServerBase

/**
 * Orders servers ascending by server id, that is, in the order they were added.
 */
internal class BroadcastRegistry : Comparator<OttServerBase> {
    override fun compare(a: OttServerBase, b: OttServerBase): Int =
        a.serverId.compareTo(b.serverId)
}
