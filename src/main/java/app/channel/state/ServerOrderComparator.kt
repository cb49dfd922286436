/*
 * Orders Server objects by ascending position; equal positions compare as 0.
 */
package app.channel.state

import app.live.group.Server
import java.util.Comparator

class ServerOrderComparator : Comparator<Server> {
    override fun compare(o1: Server, o2: Server): Int {
        return o1.position.compareTo(o2.position)
    }
}
