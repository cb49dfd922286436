/*
 * Fans out EPG callbacks. The object is itself an EpgListenerImpl.EpgCallback, so a single source
 * can be given this object, and it repeats each call, with the same arguments, to each callback in
 * listeners in turn. Callers register or unregister by adding to or removing from that list.
 * Nothing here filters, buffers or reorders the events.
 */
package epgnotify

import app.epg.EpgListenerImpl
import epg3.EpgEntity
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate

/**
 * Hands each EPG event from the provider to every registered listener, in registration order.
 */
object EpgNotifier : EpgListenerImpl.EpgCallback {
    /**
     * Each forEach walks a snapshot of the list. A callback added or removed during a dispatch
     * takes effect from the next event. A callback that throws stops the rest of that dispatch.
     */
    val listeners = CopyOnWriteArrayList<EpgListenerImpl.EpgCallback>()

    override fun onAddedToWaitList2(serverId: Int) {
        listeners.forEach { it.onAddedToWaitList2(serverId) }
    }

    override fun onRemovedFromWaitList(serverId: Int) {
        listeners.forEach { it.onRemovedFromWaitList(serverId) }
    }

    override fun onUpdated2(serverId: Int, isSuccess: Boolean) {
        listeners.forEach { it.onUpdated2(serverId, isSuccess) }
    }

    override fun onStart2(serverId: Int) {
        listeners.forEach { it.onStart2(serverId) }
    }

    override fun onEnded2() {
        listeners.forEach { it.onEnded2() }
    }

    override fun onEpgResult(serverId: Int, groupId: Int, streamId: Long, date: String, epgList: List<EpgEntity>?) {
        listeners.forEach { it.onEpgResult(serverId, groupId, streamId, date, epgList) }
    }

    override fun onChannelDate(serverId: Int, streamId: Long, date: String, groupId: Int) {
        listeners.forEach { it.onChannelDate(serverId, streamId, date, groupId) }
    }

    override fun onChannelResult(serverId: Int, streamId: Long, groupId: Int) {
        listeners.forEach { it.onChannelResult(serverId, streamId, groupId) }
    }

    override fun onStkWeekDates(serverId: Int, epgWeekDates: List<StkEpgWeekDate>) {
        listeners.forEach { it.onStkWeekDates(serverId, epgWeekDates) }
    }
}
