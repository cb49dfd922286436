/*
 * Gathers the live-channel state singletons into one process-wide object and exposes them under
 * several names, so every accessor reaches the same server, refresh, track-cache and EPG instance.
 * The EPG query helpers delegate to WrapperEpg's companion rather than the held wrapperEpg
 * instance. The two index helpers convert between ChannelType and the integer stored on channel
 * rows.
 */
package app.channel.state

import androidx.databinding.SystemLogPrinter
import app.epg.WrapperEpg
import app.live2.ChannelType
import channel.model.TvChannel
import epgstate.EpgUpdateState

object ChannelMappings {
  
  val serverWrapper = ServerWrapper()
  val serverRefreshWrapper = ServerRefreshWrapper()
  val channelKeys = ChannelKeys()
  val pinnedGroups = PinnedGroups
  
  val channelModels = ChannelModels()
  val channelTrackCache = ChannelTrackCache()
  val bindingHelper = SystemLogPrinter(13, 0)
  val wrapperEpg = WrapperEpg()

  /** The server list owner; its listeners are registered with the provider. */
  val serverListManager: ServerWrapper
    get() = serverWrapper

  val serverUpdateManager: ServerRefreshWrapper
    get() = serverRefreshWrapper

  val serverRefresh: ServerRefreshWrapper.ListenerRegistry
    get() = ServerRefreshWrapper.ListenerRegistry

  val epgManager: WrapperEpg
    get() = wrapperEpg

  val instance: WrapperEpg
    get() = wrapperEpg

  val trackCache: ChannelTrackCache
    get() = channelTrackCache

  val trackStore: ChannelTrackCache
    get() = channelTrackCache

  /**
   * JvmName is required because the serverWrapper property already compiles to a JVM getter named
   * getServerWrapper, and without it the two declarations would clash.
   */
  @JvmName("serverWrapperInstance")
  fun getServerWrapper(): ServerWrapper = serverWrapper

  fun getEpgRepository(): WrapperEpg.Companion = WrapperEpg

  fun getEpgs(channel: TvChannel, limitSize: Int, baseTimeMs: Long, beforeMs: Long, isFull: Boolean) =
    WrapperEpg.getEpgs(channel, limitSize, baseTimeMs, beforeMs, isFull)

  fun getEpgsByUid(uid: tv.solvinia.mol3.live.channel.Channel.Uid, filter: Boolean, isFull: Boolean) =
    WrapperEpg.getEpgsByUid(uid, filter, isFull)

  /** True while the server's EPG is updating or queued to update. */
  fun isEpgUpdating(serverId: Int): Boolean = EpgUpdateState.isUpdating(serverId)
  
  /**
   * Inverse of channelTypeFromIndex: TV maps to 0 and RADIO to 1, and any other type throws, so
   * only these two types can be stored as an index.
   */
  fun streamTypeToIndex(streamType: ChannelType): Int {
    return when (streamType) {
      ChannelType.TV -> 0
      ChannelType.RADIO -> 1
      else -> throw Exception("invalid stream type: $streamType")
    }
  }
  
  fun channelTypeFromIndex(index: Int): ChannelType {
    return when (index) {
      0 -> ChannelType.TV
      1 -> ChannelType.RADIO
      else -> throw Exception("invalid channel type: $index")
    }
  }
  
}
