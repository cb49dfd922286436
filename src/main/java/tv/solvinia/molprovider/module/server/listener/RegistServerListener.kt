/*
 * Follows the registration of a ServerEntity. Lifecycle callbacks report start, ConnectStep
 * progress, failure, timeout, or success with the resulting OttServerBase. A second group reports
 * each content category update, each with an Int result except TV series, which reports a Boolean.
 */
package tv.solvinia.molprovider.module.server.listener

import app.net.error.ApiError
import app.server2.OttServerBase
import app.server2.PortalServer
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep

interface RegistServerListener {
    fun onStart(serverEntity: ServerEntity)
    fun onProgress(serverEntity: ServerEntity, type: ConnectStep, progress: Int)
    /**
     * Unlike the other failure callbacks in these listeners, the error here may be null, so
     * message can be the only detail given.
     */
    fun onFail(serverEntity: ServerEntity, type: ConnectStep, error: ApiError?, message: String)
    fun onSuccess(serverEntity: ServerEntity, server: OttServerBase)
    fun onTimeout(serverEntity: ServerEntity)

    fun requestLogin(serverEntity: ServerEntity)
    fun onDeletedOldData(serverEntity: ServerEntity)
    fun onUpdateProfile(serverEntity: ServerEntity, profile: PortalServer.Profile)
    fun onUpdateTvSeries(serverEntity: ServerEntity, result: Boolean)
    fun onUpdateLiveGroups(serverEntity: ServerEntity, result: Int)
    fun onUpdateLiveTvChannels(serverEntity: ServerEntity, result: Int)
    fun onUpdateLiveTvAdultChannels(serverEntity: ServerEntity, result: Int)
    fun onUpdateLiveRadioChannels(serverEntity: ServerEntity, result: Int)
    fun onUpdateVodGroups(serverEntity: ServerEntity, result: Int)
    fun onUpdateVodContents(serverEntity: ServerEntity, result: Int)
    fun onUpdateSeriesGroups(serverEntity: ServerEntity, result: Int)
    fun onUpdateSeriesContents(serverEntity: ServerEntity, result: Int)
}
