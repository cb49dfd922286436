package app.server2

class StkServerSendToApiJob(private val server: StkServer, private val reqChannelJob: ReqChannelJob) {
    suspend operator fun invoke() {
        // Suspends until channel accepts the request, and throws if the channel is closed.
        server.channel.send(reqChannelJob)
    }
}
