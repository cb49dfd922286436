/*
 * Callback contract for loading a series' seasons from an XtcServer: success delivers the season
 * list, failure an ApiError for that series id.
 */
package tv.solvinia.molprovider.module.server.listener.xtc

import app.net.error.ApiError
import server.XtcServer
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

interface XtcVodSeasonEpisodeListener {
    fun onSuccess(server: XtcServer, seriesVodId: String, seasonInfo: List<XtcVodSeasonInfo>)
    fun onFail(server: XtcServer, seriesVodId: String, error: ApiError)
}
