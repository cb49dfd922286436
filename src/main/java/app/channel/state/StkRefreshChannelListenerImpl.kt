/*
 * Relays STK single-channel refresh events to a RefreshCallback on the main dispatcher. The
 * server, group, stream and type identifiers are dropped.
 */
package app.channel.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener

class StkRefreshChannelListenerImpl(private val refreshCallback: RefreshCallback) : StkRefreshChannelListener {
  
  override fun onStart(serverId: Int, groupId: Int, streamId: Long, channelType: Int) {
    // Each event launches its own coroutine on Dispatchers.Main, so the callback runs on the main
    // thread after this method returns, not inline.
    CoroutineScope(Dispatchers.Main).launch {
      refreshCallback.onRefreshStarted()
    }
  }
  
  override fun onFail(serverId: Int, groupId: Int, streamId: Long, channelType: Int) {
    CoroutineScope(Dispatchers.Main).launch {
      refreshCallback.onRefreshFailed()
    }
  }
  
  override fun onSuccess(serverId: Int, groupId: Int, streamId: Long, channelType: Int) {
    CoroutineScope(Dispatchers.Main).launch {
      refreshCallback.onSuccess()
    }
  }
  
  interface RefreshCallback {
    fun onRefreshStarted()
    fun onRefreshFailed()
    fun onSuccess()
  }
}
