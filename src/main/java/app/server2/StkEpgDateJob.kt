/*
 * Asks the STK server for its EPG week date and reports the outcome to the listener, then returns
 * 8196.
 */
package app.server2

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener

class StkEpgDateJob(
    private val server: StkServer,
    private val listener: StkEpgWeekDateListener,
) {

    suspend operator fun invoke(): Int {
        val weekDate = server.epgDate()

        delay(10)

        val error = weekDate.error
        // If an error is set it goes to onFail. Otherwise date must be non-null, or the !! below
        // throws.
        if (error != null) {
            listener.onFail(server, error)
        } else {
            listener.onSuccess(server, weekDate.date!!)
        }
        // job result code
        return 8196
    }

}
