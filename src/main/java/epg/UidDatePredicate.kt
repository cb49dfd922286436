/*
 * Matches pending EPG request entries whose uid and date equal the given ones. Both type branches
 * run the same test, and any other object fails the cast with ClassCastException.
 */
package epg

import java.util.function.Predicate
import tv.solvinia.mol3.live.channel.Channel

class UidDatePredicate(private val uid: Channel.Uid,
                       private val date: String,
                       val type: Int) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        if(type == 0) {
            t as ChEpgManager.ReqDataSimple
            return t.uid == uid && t.date == date
        } else {
            t as ChEpgManager.ReqDataSimple
            return t.uid == uid && t.date == date
        }
    }
}
