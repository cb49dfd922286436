package livemanager

import tv.solvinia.mol3.live.channel.Channel

/** Told about the picture-in-picture channel: changed, failed, or stopped. */
interface PipListener {
    fun onPipChannelChanged(channel: Channel?)

    fun onPipChannelError(channel: Channel?, message: String?)

    fun onPipChannelStopped()
}
