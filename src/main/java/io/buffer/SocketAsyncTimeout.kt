/*
 * Ties an AsyncTimeout to a socket: when the timeout fires, the socket is closed. Timeouts are
 * reported as SocketTimeoutException, with any underlying cause attached.
 */
package io.buffer

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * Closes the socket when the timeout fires.
 */
internal class SocketAsyncTimeout(@JvmField val socket: Socket) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException = SocketTimeoutException("timeout").apply {
        if (cause != null) {
            initCause(cause)
        }
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            if (Utils2.isAndroidGetsocknameError(e)) {
                logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}
