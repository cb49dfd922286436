/*
 * Holds process-wide notification state in a companion object: an IO coroutine scope under one
 * parent Job, a rendezvous channel of Deferred work, and a lateinit database. addJob and deleteAll
 * queue Deferred work through AddJobTask on that scope. sendEvent and sendEventDetailed pack an
 * event into an Intent and start a service in the caller's own package. appendItems builds a
 * readable, comma-separated list of servers with expiry details. The database must be assigned
 * before getDatabase or any job that reads it runs.
 */
package app.notification.ui

import android.content.Context
import android.content.Intent
import app.live.group.Server
import app.screen.Logger2
import app.server.ExpireDataFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import tv.solvinia.mol3.notification.db.NotificationDatabase
import tv.solvinia.molprovider.util.MClog

class NotificationMgr {
    companion object {
        const val TAG = "NotificationMgr"
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var db: NotificationDatabase
        /**
         * Parent of scope: cancelling it cancels every coroutine launched in scope, including the
         * init one. Reassigning this var does not change the parent scope already holds.
         */
        var job = Job()
        var scope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(job))
        /**
         * Capacity 0 makes this a rendezvous channel: a send suspends until a receiver takes the
         * item.
         */
        val channel: Channel<Deferred<Any>> = Channel(0)

        init {
            // Runs once, on first use of the companion, so RestartChannelCoroutine is handed to
            // scope before any addJob or deleteAll call.
            scope.launch { RestartChannelCoroutine() }
        }

        /**
         * The parameter shadows the companion's job field, so inside this method job is the queued
         * Deferred, not the scope's parent.
         */
        fun addJob(job: Deferred<Any>) {
            MClog.r(TAG, "6633 - addJob scope active:" + scope.isActive + ", job " + job)
            // Started undispatched (4), so jobs reach the channel in call order.
            scope.launch(start = CoroutineStart.UNDISPATCHED) { AddJobTask(job).run() }
        }

        fun deleteAll() {

            Logger2.logInfo(TAG, "6633 - deleteAll - start")
            // async starts eagerly by default, so DeleteAllCoroutine begins on the IO dispatcher
            // right away; queuing the Deferred through addJob does not hold its start back.
            val job = scope.async { DeleteAllCoroutine() }
            Logger2.logInfo(TAG, "6633 - job $job")
            addJob(job)
            Logger2.logInfo(TAG, "6633 - deleteAll end")
        }


        /**
         * Throws if db has not been assigned yet.
         */
        fun getDatabase(): NotificationDatabase {
            return db
        }

        fun sendEvent(
            context: Context,
            type: Int,
            id: String?,
            title: String?,
            msg: String?,
            info: String,
            additionalInfo: String
        ) {
            // Forwards with the four extra info fields left blank.
            sendEventDetailed(
                context,
                type,
                id,
                title,
                msg,
                info,
                additionalInfo,
                "",
                "",
                "",
                ""
            )
        }

        // Hands the event to NotificationService, which queues it for display.
        fun sendEventDetailed(
            context: Context,
            type: Int,
            id: String?,
            title: String?,
            msg: String?,
            info: String?,
            additionalInfo: String?,
            additionalInfo2: String,
            additionalInfo3: String,
            additionalInfo4: String,
            additionalInfo5: String
        ) {
            val intent = Intent("tv.solvinia.notification.SEND_EVENT")
            intent.putExtra("notification_package", context.packageName)
            intent.putExtra("notification_type", type)
            intent.putExtra("notification_id", id)
            intent.putExtra("notification_title", title)
            intent.putExtra("notification_msg", msg)
            intent.putExtra("notification_info", info)
            intent.putExtra("notification_additional_info", additionalInfo)
            intent.putExtra("notification_additional_info2", additionalInfo2)
            intent.putExtra("notification_additional_info3", additionalInfo3)
            intent.putExtra("notification_additional_info4", additionalInfo4)
            intent.putExtra("notification_additional_info5", additionalInfo5)
            intent.putExtra("notification_intent_action", "")
            // Restricting the intent to the caller's package means only a service inside that app
            // can receive it.
            intent.setPackage(context.packageName)
            context.startService(intent)
        }

        /**
         * Appends "title: " and then each server's name, adding a "(label: date)" suffix only when
         * its expiry state is 6. Example: title "Soon" with A in state 6 and B in any other state
         * gives "Soon: A(label: date), B". An empty list leaves just "Soon: ".
         */
        internal fun appendItems(
            builder: StringBuilder,
            expireDataFormatter: ExpireDataFormatter,
            title: String?,
            items: ArrayList<Server>
        ) {
            builder.append(title)
            builder.append(": ")
            for (i in items.indices) {
                val server = items[i]
                builder.append(server.name)
                val describeExpiry = expireDataFormatter.describeExpiry(server)
                var status: String? = ""
                if (describeExpiry.state == 6) {
                    val sb2 = StringBuilder()
                    sb2.append("(")
                    sb2.append(describeExpiry.title)
                    sb2.append(": ")
                    sb2.append(describeExpiry.expireDate)
                    sb2.append(')')
                    status = sb2.toString()
                }
                builder.append(status)
                // The separator goes only between items, never after the last one.
                if (i < items.size - 1) {
                    builder.append(", ")
                }
            }
        }
    }
}
