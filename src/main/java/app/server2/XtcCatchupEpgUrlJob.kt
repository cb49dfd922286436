/*
 * Stores the given result, sets a flag bit in state, and asks the server for a catch-up EPG URL.
 */
package app.server2

import kotlin.coroutines.Continuation

class XtcCatchupEpgUrlJob(private val server: XtcServer, completion: Continuation<Any?>?) {

    private lateinit var password: String
    private lateinit var url: String
    private var startTime: Long = 0
    private var mode: Int = 0
    private var catchupServer: XtcServer? = null
    private var result: Any? = null
    private var state: Int = 0

    suspend operator fun invoke(result: Any?): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the highest bit, leaving the other state bits unchanged.
        this.state = state or Int.MIN_VALUE
        return server.catchupEpgUrl(0L, null, 0)
    }

}
