/*
 * Callback contract for a detail request on one VOD item of an XtcServer, reporting either an
 * XtcDetail or an ApiError.
 */
package tv.solvinia.molprovider.module.server.listener.xtc

import app.net.error.ApiError
import server.XtcServer
import tv.solvinia.molprovider.module.model.vod.XtcDetail

interface XtcVodDetailListener  {
    fun onSuccess(server: XtcServer, vodId: String, xtcDetail: XtcDetail)
    /**
     * vodId is nullable here but not in onSuccess, so a failure may arrive without an id.
     */
    fun onFail(server: XtcServer, vodId: String?, error: ApiError)
}
