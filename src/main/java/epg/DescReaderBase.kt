/*
 * Keeps the callback owner and an IO-dispatched coroutine scope for description reads.
 */
package epg

import alarm.EpgGridFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class DescReaderBase(owner: EpgGridFragment.DescCallback) {
    interface DescReaderOwner

    val owner: DescReaderOwner = owner

    val scope = CoroutineScope(Dispatchers.IO)
}
