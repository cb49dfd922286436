package app.log

import okhttp3.logging.HttpLoggingInterceptor as Logging
import okhttp3.internal.platform.Platform

/**
 * A [Logging.Logger] that passes every message on to the HTTP client's platform log.
 */
class LogSink : Logging.Logger {
    override fun log(message: String) {
        // Every message goes out at level INFO with no throwable attached.
        Platform.get().log(message, Platform.INFO, null)
    }
}
