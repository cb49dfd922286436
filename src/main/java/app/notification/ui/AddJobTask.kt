/*
 * Hands the deferred job to NotificationMgr's shared channel, suspending while the channel cannot
 * accept it, and logs before and after the send.
 */
package app.notification.ui

import kotlinx.coroutines.Deferred
import tv.solvinia.molprovider.util.MClog

class AddJobTask(private val jobChannel : Deferred<Any>)
{
    suspend fun run() {
        MClog.r("NotificationMgr","6633 - jobChannel send, job $jobChannel")
        NotificationMgr.channel.send(jobChannel)
        MClog.r("NotificationMgr","6633 - jobChannel send end, job $jobChannel")
    }
}
