package app.server.provider

import app.server2.ChannelJob

// Queues the job on the provider's event channel, suspending until it is accepted.
suspend fun sendToCallbackJob(provider: ServerProvider, task: ChannelJob) {
    provider.eventChannel.send(task)
}
