package tls.platform

import okhttp3.internal.platform.Platform

/** Writes HTTP client log lines through the platform's logger (logcat on Android). */
object Log2 {
    @JvmStatic
    fun log(level: Int, message: String, t: Throwable?) {
        Platform.get().log(message, level, t)
    }
}
