package app.log

import okhttp3.logging.HttpLoggingInterceptor as Logging
import tls.platform.Log2

/**
 * A [Logging.Logger] that passes every message on to [Log2].
 */
class LogSink : Logging.Logger {
    override fun log(message: String) {
        // Every message goes out at level 4 with no throwable attached.
        Log2.log(4, message, null)
    }
}
