/*
 * Holds a server id, message and event name; eventId defaults to -1.
 */
package tv.solvinia.molprovider.module.model

import androidx.annotation.Keep

@Keep
data class StkWatchdogData(
    val serverId: Int,
    val msg: String,
    val event: String,
    val eventId: Long = -1L
)
