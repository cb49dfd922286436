package logging

/** Receives log lines and errors. */
interface LogSink {
    fun onMessage(message: String?)

    fun onError(message: String?, e: Throwable?)
}
