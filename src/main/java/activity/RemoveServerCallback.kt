/*
 * Takes the provider's result for a server removal on behalf of a RemoveServerDialog. Either
 * outcome logs and unregisters this listener from the server event store, so no further events
 * arrive. It then posts a ResultRunnable with MODE_DONE or MODE_FAIL to the UI thread.
 */
package activity

import app.screen.Logger2
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener

class RemoveServerCallback(val dialog: RemoveServerDialog) : RemoveServerListener {

  override fun onRemoved(serverType: ServerType, serverEntity: ServerEntity) {
    Logger2.logInfo("RemoveServerDialog", "removeServerListener onRemoved:${serverEntity}")
    MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(this)
    // If the dialog has no activity, getActivity is null and the result is dropped.
    dialog.getActivity()?.runOnUiThread(ResultRunnable(dialog, ResultRunnable.MODE_DONE))
  }

  override fun onFail(serverEntity: ServerEntity) {
    Logger2.logInfo("RemoveServerDialog", "removeServerListener onFail:${serverEntity}")
    MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(this)
    dialog.getActivity()?.runOnUiThread(ResultRunnable(dialog, ResultRunnable.MODE_FAIL))
  }
}
