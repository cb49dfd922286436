// Stand-in for firebase-messaging (not served here): hands a received message intent to the messaging service; no messaging service is reachable here.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

object FcmBroadcastProcessor {
    /** The result once the intent was handed to the bound messaging service: -1, whatever the task gave. */
    @JvmStatic
    fun b(unusedTask: Task<*>): Any? = -1
}
