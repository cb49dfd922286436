/*
 * Records requests other than ReqDataSimpleGet in the pool's channelMap, keyed by uid, then asks
 * the scheduler to start the next request. An update adds its date only if it is new: a list
 * ["d1"] stays the same for "d1" and becomes ["d1","d2"] for "d2". Other request types only make
 * sure an empty list exists for their uid.
 */
package epg

import epg.ChEpgManager.ReqData
import epg.ChEpgManager.ReqDataSimpleGet
import epg.ChEpgManager.ReqDataSimpleUpdate
import epg.ChEpgManager.RequestScheduler

/**
 * The action to record the request data.
 *
 * @param request The request data to record in the scheduler's pool.
 */
internal class RecordRequestAction(
    private val request: ReqData,
    private val scheduler: RequestScheduler,
) : () -> Unit {
    override fun invoke() {
        val request = request
        val scheduler = scheduler

        if (request !is ReqDataSimpleGet) {
            val channelMap = scheduler.pool.channelMap
            val uid = request.uid
            if (request is ReqDataSimpleUpdate) {
                val list = channelMap[uid]
                if (list != null) {
                    val date = request.date
                    if (!list.contains(date)) {
                        list.add(date)
                    }
                } else {
                    channelMap[uid] = arrayListOf(request.date)
                }
            } else if (channelMap[uid] == null) {
                channelMap[uid] = ArrayList()
            }
        }

        // Runs for every request type, including the ReqDataSimpleGet requests that are never
        // recorded.
        scheduler.reqNextLocked()
    }
}
