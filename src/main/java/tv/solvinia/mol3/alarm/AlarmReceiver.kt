/*
 * Routes alarm broadcasts. Wake-up and boot broadcasts are forwarded to AlarmService with their
 * action and extras. A watchlist alarm adds the channels of the due entries to favorites, tells
 * WatchlistMgr's listeners, starts NotificationService with the same hashes and reschedules
 * watchlist alarms. Any other action is ignored.
 */
package tv.solvinia.mol3.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.screen.Logger2
import app.live3.LiveManager
import watchlist.WatchlistMgr
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.notification.NotificationService
import java.util.ArrayList

class AlarmReceiver : BroadcastReceiver() {
    
    companion object {
        private const val TAG = "AlarmReceiver"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        Logger2.info(TAG, "onReceive action = ${intent.action}")
        when (intent.action) {
            "tv.solvinia.mol3.alarm.ACTION_ALARM_WAKEUP", Intent.ACTION_BOOT_COMPLETED -> {
                // The forwarded intent keeps the received action, names the service's package
                // explicitly and adds FLAG_INCLUDE_STOPPED_PACKAGES; the extras are copied next
                // only when present.
                val alarmService = Intent(context, AlarmService::class.java)
                    .setAction(intent.action)
                    .setPackage(AlarmService::class.java.getPackage()!!.name)
                    .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                intent.extras?.let { alarmService.putExtras(it) }
                context.startService(alarmService)
            }
            
            "tv.solvinia.mol3.alarm.watchlist.ACTION_WATCHLIST_ON_TIME" -> {
                val instance = requireNotNull(WatchlistMgr.instance)
                val favoriteChannels = ArrayList<Channel>()
                // A missing hash list, or a hash with no watchlist entry, makes requireNotNull
                // throw IllegalArgumentException. That ends onReceive before favorites, listeners,
                // the notification and rescheduling.
                val eventHashes = requireNotNull(intent.getIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES"))
                for (eventHash in eventHashes) {
                    val watchlist = requireNotNull(instance.findByHash(eventHash))
                    Logger2.info("WatchlistMgr", "onWatchlistAlarm - $watchlist")
                    val channel = LiveManager.Holder.instance.getChannel(watchlist.channelData.uid)
                    // Entries whose channel uid LiveManager does not know are skipped, so the list
                    // may be shorter than the hash list or empty; it is passed on either way.
                    if (channel != null) favoriteChannels.add(channel)
                }
                LiveManager.Holder.instance.addChannelsToFavorites(favoriteChannels)
                for (listener in instance.listeners) {
                    listener.onWatchlistChannels(favoriteChannels)
                } 
                
                // The notification receives a new list copied from the received hashes, not the
                // channel list.
                context.startService(
                    Intent(context, NotificationService::class.java)
                        .putExtra("notification_type", 17)
                        .putIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES",
                            ArrayList(eventHashes))
                        .setPackage(NotificationService::class.java.getPackage()!!.name)
                )
                // Rescheduling runs last, after every due entry has been handled.
                instance.scheduleAlarms()
            }
        }
    }
    
}
