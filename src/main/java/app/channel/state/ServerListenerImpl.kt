/*
 * Adapts the provider's server update, registration and removal listener interfaces onto one
 * ServerEventHandler, so a single object can be registered for all three. Most callbacks forward
 * one-to-one with the same arguments. Timeouts and detailed failures are folded into
 * handleFailWithMessage, and success reports full progress first. The content-update, refresh and
 * wait-list callbacks have empty bodies.
 */
package app.channel.state

import app.live2.LiveLog
import app.net.error.ApiError
import app.server2.OttServerBase
import app.server2.PortalServer
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

class ServerListenerImpl(private val handler: ServerEventHandler) : UpdateServerDataListener, RegistServerListener, RemoveServerListener {

  /**
   * Implemented by the app; each method is called directly from the matching provider listener
   * method, on the provider's calling thread.
   */
  interface ServerEventHandler {
    fun handleReplaceDbRemoved(serverEntity: ServerEntity)
    fun handleProgress(serverEntity: ServerEntity, step: ConnectStep, progress: Int)
    fun onServerDisabled(serverId: Int)

    fun handleFailed(serverEntity: ServerEntity)
    fun handleFailWithMessage(serverEntity: ServerEntity, message: String)
    fun handleInstallerChanged(oldId: Int, newId: Int)

    fun handleRemoved(serverEntity: ServerEntity)
    fun handleReplaceRemoved(serverEntity: ServerEntity)
    fun handleAdded(serverEntity: ServerEntity)
    fun handleSuccess(newServer: OttServerBase)
    fun handleLoginRequest(serverEntity: ServerEntity)

    fun onServerEnabled(serverId: Int)
  }

  /**
   * A timeout is reported as a failure with the fixed message "Timeout", so the handler receives
   * it the same way as a detailed onFail.
   */
  override fun onTimeout(serverEntity: ServerEntity) {
    LiveLog.info("ListenerImplServer", "onTimeout")
    handler.handleFailWithMessage(serverEntity, "Timeout")
  }

  /**
   * The server type is dropped, so the handler identifies the server from the entity alone.
   */
  override fun onRemoved(serverType: ServerType, serverEntity: ServerEntity) {
    handler.handleRemoved(serverEntity)
  }

  override fun onReplaceServerRemoved(serverEntity: ServerEntity) {
    handler.handleReplaceRemoved(serverEntity)
  }

  override fun onUpdateProfile(serverEntity: ServerEntity, profile: PortalServer.Profile) {
    return
  }

  override fun onStart(serverEntity: ServerEntity) {
    return
  }

  override fun onUpdateVodGroups(serverEntity: ServerEntity, wrappedValue: Int) {
    return
  }

  override fun onProgress(serverEntity: ServerEntity, step: ConnectStep, wrappedValue: Int) {
    handler.handleProgress(serverEntity, step, wrappedValue)
  }

  /**
   * Progress is pushed to COMPLETE at 100 before handleSuccess, so the handler sees the final
   * progress step before it receives the new server.
   */
  override fun onSuccess(serverEntity: ServerEntity, newServer: OttServerBase) {
    handler.handleProgress(serverEntity, ConnectStep.COMPLETE, 100)
    handler.handleSuccess(newServer)
  }

  override fun requestLogin(serverEntity: ServerEntity) {
    handler.handleLoginRequest(serverEntity)
  }

  /**
   * The bare failure carries no message and goes to handleFailed, while the overload below carries
   * one.
   */
  override fun onFail(serverEntity: ServerEntity) {
    handler.handleFailed(serverEntity)
  }

  /**
   * The ApiError is only logged and the connect step is ignored, so the handler receives just the
   * message text.
   */
  override fun onFail(serverEntity: ServerEntity, connectStep: ConnectStep, error: ApiError?, msg: String) {
    LiveLog.info("ListenerImplServer", "onFail - $error")
    handler.handleFailWithMessage(serverEntity, msg)
  }

  override fun onServerEnabled(serverId: Int) {
    handler.onServerEnabled(serverId)
  }

  override fun onChangedInstallerServer(oldId: Int, newId: Int) {
    handler.handleInstallerChanged(oldId, newId)
  }

  override fun onServerDisabled(serverId: Int) {
    handler.onServerDisabled(serverId)
  }

  override fun onUpdateTvSeries(serverEntity: ServerEntity, flag: Boolean) {
    return
  }

  override fun onUpdateVodContents(serverEntity: ServerEntity, wrappedValue: Int) {
    return
  }

  override fun onUpdateSeriesGroups(serverEntity: ServerEntity, wrappedValue: Int) {
    return
  }

  /**
   * Series, live-group and channel updates produce no handler call, like the VOD and profile
   * callbacks above.
   */
  override fun onUpdateSeriesContents(serverEntity: ServerEntity, wrappedValue: Int) {

  }

  override fun onUpdateLiveGroups(serverEntity: ServerEntity, wrappedValue: Int) {

  }

  override fun onUpdateLiveTvChannels(serverEntity: ServerEntity, wrappedValue: Int) {

  }

  override fun onUpdateLiveRadioChannels(serverEntity: ServerEntity, wrappedValue: Int) {

  }

  override fun onUpdateLiveTvAdultChannels(serverEntity: ServerEntity, wrappedValue: Int) {

  }

  override fun onAddedServerEntity(serverEntity: ServerEntity) {
    handler.handleAdded(serverEntity)
  }

  /**
   * Entity updates, wait-list changes, old-data deletion, refresh events and replace failures are
   * not forwarded either.
   */
  override fun onUpdatedServerEntity(oldEntity: ServerEntity, serverEntity: ServerEntity) {

  }

  override fun onAddedToWaitList(serverId: Int) {

  }

  override fun onDeletedOldData(serverEntity: ServerEntity) {

  }

  override fun onRefreshStart(serverId: Int) {

  }

  override fun onRefreshUpdated(serverId: Int, flag: Boolean) {

  }

  override fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, flag: Boolean) {

  }

  override fun onRemovedToWaitList(serverId: Int) {

  }

  override fun onReplaceServerEntityFail(serverEntity: ServerEntity) {

  }

  /**
   * Kept separate from onReplaceServerRemoved and routed to its own handler method.
   */
  override fun onReplaceDbRemoved(serverEntity: ServerEntity) {
    handler.handleReplaceDbRemoved(serverEntity)
  }
}
