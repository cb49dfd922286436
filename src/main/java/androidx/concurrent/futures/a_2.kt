package androidx.concurrent.futures

/** String helpers the DAOs and views call under this short name. */
@Suppress("ClassName")
object a_2 {
    /** A StringBuilder that starts with [text]. */
    @JvmStatic
    fun c(text: String?): StringBuilder = StringBuilder().append(text)

    /** Queues a lazily started request of a Stalker server on its API channel under [jobId]. */
    @JvmStatic
    fun d(jobId: Int, job: kotlinx.coroutines.Deferred<Int>, server: app.server2.StkServer) =
        app.server2.StkServer.sendToApiChannel(server, app.server2.ReqChannelJob(jobId, job))
}
