/*
 * Turns provider callbacks about live and catch-up stream URLs into calls on one ResolverCallback.
 * Each inner listener rebuilds a Channel.Uid from the server id and the channel row's group,
 * stream and type index, then forwards it to whatever callback is in listener at that moment. When
 * listener is null, results are only logged. Both listener objects are created once per resolver,
 * so the callback can be set or replaced after they are handed to the provider.
 */
package app.channel.state

import app.channel.db.LiveChannelEntity
import app.live2.LiveLog
import app.live2.LiveViewMode
import app.net.error.ApiError
import app.server2.StkServer
import app.server2.XtcServer
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.config.MolProviderConfig
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class LiveUrlResolver {
  /**
   * Read on every provider callback; a null value drops the result after logging.
   */
  var listener: ResolverCallback? = null
  
  val liveUrlListener : LiveUrlListener = LiveUrlListenerImpl()
  val catchupUrlListener : CatchupEpgUrlListener = CatchupUrlListenerImpl()
  
  
  private inner class CatchupUrlListenerImpl : CatchupEpgUrlListener {

    override fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, date: String, timezoneOffset: Int, url: String) {
      LiveLog.debug("ReqWrapperUrl", "onXtcSuccess - channel: ${channel.name}, url:${url}")

      // The date is parsed with the shared UTC format, and SimpleDateFormat.parse throws on text
      // that does not match it. Only the uid reaches onXtcDate.
      listener?.let { listener ->
        val uid = Channel.Uid(server.serverId, channel.groupId, channel.streamId, ChannelMappings.channelTypeFromIndex(channel.channelType))

        val start = with(dateFormat) {
          parse(date)!!.time
        }
        listener.onXtcDate(uid)
      }
    }

    override fun onXtcFail(server: XtcServer, channel: LiveChannelEntity?, dateTimeString: String?, timezoneOffset: Int, apiError: ApiError) {
      LiveLog.debug("ReqWrapperUrl", "onXtcFail - channel: ${channel?.name}, error:$apiError")

      // A null channel or date throws IllegalArgumentException before the callback is touched,
      // because both are needed to build the uid.
      requireNotNull(channel) { "ReqWrapperUrl - onXtcFail - invalid channel" }
      requireNotNull(dateTimeString) { "ReqWrapperUrl - onXtcFail - invalid date" }

      listener?.let { listener ->
        val uid = Channel.Uid(server.serverId, channel.groupId, channel.streamId, ChannelMappings.channelTypeFromIndex(channel.channelType))
        LiveLog.debug("ReqWrapperUrl", "onXtcFail - $uid")

        val dt = with(dateFormat) {
          parse(dateTimeString)!!.time
        }
        listener.onXtcDate(uid)
      }
    }

    // STK catch-up needs no date parsing, so the success url goes straight to onEpgUrl, keyed by
    // the rebuilt uid.
    override fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, epgId: String, url: String) {
      LiveLog.debug("ReqWrapperUrl", "onStkSuccess - channel: ${channel.name}, url:${url}")

      listener?.let { listener ->
        val uid = Channel.Uid(server.serverId, channel.groupId, channel.streamId, ChannelMappings.channelTypeFromIndex(channel.channelType))
        // The resolved url is forwarded as the program URL.
        listener.onEpgUrl(uid, url)
      }
    }

    override fun onStkFail(server: StkServer, channel: LiveChannelEntity?, epgId: String?, apiError: ApiError) {
      LiveLog.debug("ReqWrapperUrl", "onStkFail - channel: ${channel?.name}, apiErr:$apiError")

      // Both channel and epg id must be present, because this failure path builds the uid from the
      // channel and passes the epg id to onEpgUrl.
      requireNotNull(channel) { "ReqWrapperUrl - onStkFail - invalid channel" }
      requireNotNull(epgId) { "ReqWrapperUrl - onStkFail - invalid epg id" }

      listener?.let { listener ->
        val uid = Channel.Uid(server.serverId, channel.groupId, channel.streamId, ChannelMappings.channelTypeFromIndex(channel.channelType))
        LiveLog.debug("ReqWrapperUrl", "onStkFail - $uid")
        listener.onEpgUrl(uid, epgId)
      }
    }
  }

  private inner class LiveUrlListenerImpl : LiveUrlListener {

    override fun onSuccess(serverId: Int, channel: LiveChannelEntity, viewModeValue: Int, url: String) {
      // When the provider's DEBUG_GUI flag is set, live URLs are ignored entirely, before any
      // logging.
      if(MolProviderConfig.DEBUG_GUI) {
        return
      }
      
      val uid = Channel.Uid(serverId, channel.groupId, channel.streamId, ChannelMappings.channelTypeFromIndex(channel.channelType))
      LiveLog.debug("ReqWrapperUrl", "received ott url - url: $url, uid: $uid")

      listener?.let { listener ->
        val mode = when (viewModeValue) {
          0 -> LiveViewMode.MAIN
          1 -> LiveViewMode.PIP
          2 -> LiveViewMode.RECORD
          3 -> LiveViewMode.PREVIEW
          4 -> LiveViewMode.GAME_DAY
          else -> throw IllegalArgumentException()
        }
        listener.onLiveUrl(uid, mode, url)
      }
    }

    /**
     * Failures reuse onLiveUrl with a null url, so the callback can tell failure from success only
     * by that null. The code, id and error are not passed on.
     */
    override fun onFail(serverId: Int, channel: LiveChannelEntity?, code: Int, id: Long, viewModeValue: Int, error: ApiError) {

      requireNotNull(channel) { "ReqWrapperUrl - onFail - invalid channel" }

      listener?.let { listener ->
        val uid = Channel.Uid(serverId, channel.groupId, channel.streamId, ChannelMappings.channelTypeFromIndex(channel.channelType))
        LiveLog.debug("ReqWrapperUrl", "onFail - uid: $uid")

        // Same code-to-mode table as in onSuccess, so the two must change together.
        val mode = when (viewModeValue) {
          0 -> LiveViewMode.MAIN
          1 -> LiveViewMode.PIP
          2 -> LiveViewMode.RECORD
          3 -> LiveViewMode.PREVIEW
          4 -> LiveViewMode.GAME_DAY
          else -> throw IllegalArgumentException()
        }
        listener.onLiveUrl(uid, mode, null)
      }
    }
  }
  
  companion object {
    /**
     * Shared pattern for catch-up date strings: year-month-day, then hour and minute. It is read
     * in UTC, so the parsed milliseconds do not depend on the device time zone.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply {
      timeZone = TimeZone.getTimeZone("UTC")
    }
  }
  
  /**
   * Receives the resolved results. onLiveUrl gets a null url when resolution failed.
   */
  interface ResolverCallback {
    fun onXtcDate(uid: Channel.Uid)
    fun onEpgUrl(uid: Channel.Uid, programUrl: String)
    fun onLiveUrl(uid: Channel.Uid, mode: LiveViewMode, url: String?)
  }
}
