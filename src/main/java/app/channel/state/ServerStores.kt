package app.channel.state

import app.live.group.BaseServer
import app.live2.LiveLog
import app.live3.LiveManager

/**
 * Start-up steps run per loaded server (LiveInitTask).
 */
object ServerStores {
    val serverSync = ServerSync()

    class ServerSync {
        /**
         * Shows again the favorite channels of this server that were kept hidden (for example
         * while the server was disabled), now that its channels are loaded.
         */
        fun sync(server: BaseServer) {
            val favorites = LiveManager.instance.channelMgr.favorites
            LiveLog.info("ChannelMgrFav", "sync - $server")
            favorites.showChannelsMatching { it.channel.uid.serverId == server.id }
            favorites.notifyListeners()
        }
    }
}
