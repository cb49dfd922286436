package app.channel.state

object ServerWrappers {
    /** The shared ServerWrapper, which holds the running connect job. */
    val connectJobManager: ServerWrapper
        get() = ChannelMappings.serverWrapper
}
