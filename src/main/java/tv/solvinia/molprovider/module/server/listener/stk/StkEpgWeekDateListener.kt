/*
 * Returns the list of StkEpgWeekDate entries from an StkServer, or the ApiError if the request
 * failed.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate

interface StkEpgWeekDateListener {
    fun onSuccess(server: StkServer, list: List<StkEpgWeekDate>)
    fun onFail(server: StkServer, error: ApiError)
}
