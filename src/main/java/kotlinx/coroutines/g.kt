package kotlinx.coroutines

import kotlinx.coroutines.channels.SendChannel

/** Closes this channel, normally when [cause] is null, else with [cause]. */
fun SendChannel<*>.g(cause: Throwable?): Boolean = close(cause)
