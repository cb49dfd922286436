/*
 * Implements ServerProviderListener by writing listeners into per-type collections held on the
 * ServerProvider passed in, and keeps no state of its own. Each listener type has a register and
 * an unregister overload, and Kotlin picks the overload from the argument's static type. An object
 * that implements several of these interfaces is therefore an ambiguous call unless it is cast,
 * and it must be registered once for each type it wants. Registration checks membership first, and
 * when the listener is already present it logs and returns. Unregistration removes directly.
 */
package app.server.provider

import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.ProviderInitListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodSeasonEpisodeListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.util.MClog

/**
 * Holds only the provider reference, so every change made here shows in the provider's own
 * listener collections, and two registrars over one provider share those collections.
 */
class ListenerRegistrar(private val provider: ServerProvider) : ServerProviderListener {

    /**
     * Adds an init listener unless an equal one is already present. Membership uses the
     * collection's equals test, so two distinct objects that compare equal count as the same
     * listener.
     */
    override fun registerListener(l: ProviderInitListener) {
        // Checking before adding keeps each listener at most once; with a list-backed collection,
        // a second add would otherwise hold it twice.
        if (provider.providerInitListeners.contains(l)) {
            // A repeat registration is not an error: it is logged at info level, and the caller
            // gets no signal back because the method returns Unit.
            MClog.info(TAG, "registerListener ProviderInitListener already")
            return
        }
        provider.providerInitListeners.add(l)
    }

    /**
     * Under the Collection.remove contract, removing a listener that was never registered leaves
     * the collection unchanged, and unlike the register path nothing is logged.
     */
    override fun unregisterListener(l: ProviderInitListener) {
        provider.providerInitListeners.remove(l)
    }

    /**
     * Update-server-data listeners live in their own collection, separate from the apply-updated
     * ones below, so a listener that wants both kinds of callback registers with each overload.
     */
    override fun registerListener(l: UpdateServerDataListener) {
        if (provider.updateServerDataListeners.contains(l)) {
            MClog.info(TAG, "registerListener UpdateServerDataListener already")
            return
        }
        provider.updateServerDataListeners.add(l)
    }

    /**
     * Because registerListener never adds a duplicate, one remove call clears a listener that was
     * added through this class.
     */
    override fun unregisterListener(l: UpdateServerDataListener) {
        provider.updateServerDataListeners.remove(l)
    }

    /**
     * The same guard applied to the apply-updated collection; being present in
     * updateServerDataListeners does not count here.
     */
    override fun registerListener(l: ApplyUpdatedServerDataListener) {
        if (provider.applyUpdatedServerDataListeners.contains(l)) {
            MClog.info(TAG, "registerListener ApplyUpdatedServerDataListener already")
            return
        }
        provider.applyUpdatedServerDataListeners.add(l)
    }

    override fun unregisterListener(l: ApplyUpdatedServerDataListener) {
        provider.applyUpdatedServerDataListeners.remove(l)
    }

    /**
     * Remove-server listeners follow the same check-then-add rule; the log message names the type,
     * so repeated registrations can be told apart in the log.
     */
    override fun registerListener(l: RemoveServerListener) {
        if (provider.removeServerListeners.contains(l)) {
            MClog.info(TAG, "registerListener RemoveServerListener already")
            return
        }
        provider.removeServerListeners.add(l)
    }

    override fun unregisterListener(l: RemoveServerListener) {
        provider.removeServerListeners.remove(l)
    }

    /**
     * EPG update listeners: an equal listener already in the collection is rejected, and a new one
     * is added to the provider's updateEpgListeners.
     */
    override fun registerListener(l: UpdateEpgListener) {
        if (provider.updateEpgListeners.contains(l)) {
            MClog.info(TAG, "registerListener UpdateEpgListener already")
            return
        }
        provider.updateEpgListeners.add(l)
    }

    override fun unregisterListener(l: UpdateEpgListener) {
        provider.updateEpgListeners.remove(l)
    }

    /**
     * Internal-connect listeners are tracked in their own collection; registering one here does
     * not register it for any other callback type.
     */
    override fun registerListener(l: InternalConnectListener) {
        if (provider.internalConnectListeners.contains(l)) {
            MClog.info(TAG, "registerListener InternalConnectListener already")
            return
        }
        provider.internalConnectListeners.add(l)
    }

    override fun unregisterListener(l: InternalConnectListener) {
        provider.internalConnectListeners.remove(l)
    }

    /**
     * Simple and short EPG listeners (next overload) are distinct collections, so one object
     * implementing both interfaces must be passed to each overload, with a cast to choose between
     * them.
     */
    override fun registerListener(l: SimpleEpgListener) {
        if (provider.simpleEpgListeners.contains(l)) {
            MClog.info(TAG, "registerListener SimpleEpgListener already")
            return
        }
        provider.simpleEpgListeners.add(l)
    }

    override fun unregisterListener(l: SimpleEpgListener) {
        provider.simpleEpgListeners.remove(l)
    }

    override fun registerListener(l: ShortEpgListener) {
        if (provider.shortEpgListeners.contains(l)) {
            MClog.info(TAG, "registerListener ShortEpgListener already")
            return
        }
        provider.shortEpgListeners.add(l)
    }

    override fun unregisterListener(l: ShortEpgListener) {
        provider.shortEpgListeners.remove(l)
    }

    /**
     * The first of the stk-package types. Its collection is separate from the simple and short EPG
     * collections above, so being registered there does not put a listener in this one.
     */
    override fun registerListener(l: StkEpgWeekDateListener) {
        if (provider.stkEpgWeekDateListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkEpgWeekDateListener already")
            return
        }
        provider.stkEpgWeekDateListeners.add(l)
    }

    override fun unregisterListener(l: StkEpgWeekDateListener) {
        provider.stkEpgWeekDateListeners.remove(l)
    }

    /**
     * Live, VOD and VOD-episode play URL listeners each have their own collection; the guard and
     * the log message differ only in which collection and type name they use.
     */
    override fun registerListener(l: LiveUrlListener) {
        if (provider.liveUrlListeners.contains(l)) {
            MClog.info(TAG, "registerListener LiveUrlListener already")
            return
        }
        provider.liveUrlListeners.add(l)
    }

    /**
     * Unregistering here affects only liveUrlListeners; the same object stays registered in any
     * other collection it was added to.
     */
    override fun unregisterListener(l: LiveUrlListener) {
        provider.liveUrlListeners.remove(l)
    }

    override fun registerListener(l: VodPlayUrlListener) {
        if (provider.vodPlayUrlListeners.contains(l)) {
            MClog.info(TAG, "registerListener VodPlayUrlListener already")
            return
        }
        provider.vodPlayUrlListeners.add(l)
    }

    override fun unregisterListener(l: VodPlayUrlListener) {
        provider.vodPlayUrlListeners.remove(l)
    }

    override fun registerListener(l: VodEpisodePlayUrlListener) {
        if (provider.vodEpisodePlayUrlListeners.contains(l)) {
            MClog.info(TAG, "registerListener VodEpisodePlayUrlListener already")
            return
        }
        provider.vodEpisodePlayUrlListeners.add(l)
    }

    override fun unregisterListener(l: VodEpisodePlayUrlListener) {
        provider.vodEpisodePlayUrlListeners.remove(l)
    }

    /**
     * Catch-up EPG URL listeners get the same at-most-once rule through the contains check before
     * add.
     */
    override fun registerListener(l: CatchupEpgUrlListener) {
        if (provider.catchupEpgUrlListeners.contains(l)) {
            MClog.info(TAG, "registerListener CatchupEpgUrlListener already")
            return
        }
        provider.catchupEpgUrlListeners.add(l)
    }

    override fun unregisterListener(l: CatchupEpgUrlListener) {
        provider.catchupEpgUrlListeners.remove(l)
    }

    /**
     * This listener type has stk and xtc URL variants that use two collections,
     * zenlaNexStkUrlListeners here and zenlaNexXtcUrlListeners below.
     */
    override fun registerListener(l: ZenlaNexStkUrlListener) {
        if (provider.zenlaNexStkUrlListeners.contains(l)) {
            MClog.info(TAG, "registerListener ZenlaNexStkUrlListener already")
            return
        }
        provider.zenlaNexStkUrlListeners.add(l)
    }

    override fun unregisterListener(l: ZenlaNexStkUrlListener) {
        provider.zenlaNexStkUrlListeners.remove(l)
    }

    override fun registerListener(l: ZenlaNexXtcUrlListener) {
        if (provider.zenlaNexXtcUrlListeners.contains(l)) {
            MClog.info(TAG, "registerListener ZenlaNexXtcUrlListener already")
            return
        }
        provider.zenlaNexXtcUrlListeners.add(l)
    }

    override fun unregisterListener(l: ZenlaNexXtcUrlListener) {
        provider.zenlaNexXtcUrlListeners.remove(l)
    }

    /**
     * Search, filter and plain contents listeners for stk VOD are three separate collections;
     * registering for one gives no membership in the others.
     */
    override fun registerListener(l: StkVodContentsSearchListener) {
        if (provider.stkVodContentsSearchListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodContentsSearchListener already")
            return
        }
        provider.stkVodContentsSearchListeners.add(l)
    }

    override fun unregisterListener(l: StkVodContentsSearchListener) {
        provider.stkVodContentsSearchListeners.remove(l)
    }

    override fun registerListener(l: StkVodContentsFilterListener) {
        if (provider.stkVodContentsFilterListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodContentsFilterListener already")
            return
        }
        provider.stkVodContentsFilterListeners.add(l)
    }

    override fun unregisterListener(l: StkVodContentsFilterListener) {
        provider.stkVodContentsFilterListeners.remove(l)
    }

    override fun registerListener(l: StkVodContentsListener) {
        if (provider.stkVodContentsListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodContentsListener already")
            return
        }
        provider.stkVodContentsListeners.add(l)
    }

    override fun unregisterListener(l: StkVodContentsListener) {
        provider.stkVodContentsListeners.remove(l)
    }

    /**
     * From here down through the xtc types the pattern is unchanged; only the collection and the
     * type named in the log differ.
     */
    override fun registerListener(l: StkVodSeasonListener) {
        if (provider.stkVodSeasonListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodSeasonListener already")
            return
        }
        provider.stkVodSeasonListeners.add(l)
    }

    override fun unregisterListener(l: StkVodSeasonListener) {
        provider.stkVodSeasonListeners.remove(l)
    }

    override fun registerListener(l: StkVodEpisodeListener) {
        if (provider.stkVodEpisodeListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodEpisodeListener already")
            return
        }
        provider.stkVodEpisodeListeners.add(l)
    }

    override fun unregisterListener(l: StkVodEpisodeListener) {
        provider.stkVodEpisodeListeners.remove(l)
    }

    /**
     * VOD quality and episode-quality listeners (next overload) are kept apart, so a listener
     * registered for one is still absent from the other.
     */
    override fun registerListener(l: StkVodQualityListener) {
        if (provider.stkVodQualityListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodQualityListener already")
            return
        }
        provider.stkVodQualityListeners.add(l)
    }

    override fun unregisterListener(l: StkVodQualityListener) {
        provider.stkVodQualityListeners.remove(l)
    }

    override fun registerListener(l: StkVodEpisodeQualityListener) {
        if (provider.stkVodEpisodeQualityListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkVodQualityListener already")
            return
        }
        provider.stkVodEpisodeQualityListeners.add(l)
    }

    override fun unregisterListener(l: StkVodEpisodeQualityListener) {
        provider.stkVodEpisodeQualityListeners.remove(l)
    }

    /**
     * Series season and episode listeners are separate from the VOD season and episode collections
     * above, even though the callback names are similar.
     */
    override fun registerListener(l: StkSeriesSeasonListener) {
        if (provider.stkSeriesSeasonListeners.contains(l)) {
            MClog.info(TAG, "registerListener stkSeriesSeasonListeners already")
            return
        }
        provider.stkSeriesSeasonListeners.add(l)
    }

    override fun unregisterListener(l: StkSeriesSeasonListener) {
        provider.stkSeriesSeasonListeners.remove(l)
    }

    override fun registerListener(l: StkSeriesEpisodeListener) {
        if (provider.stkSeriesEpisodeListeners.contains(l)) {
            MClog.info(TAG, "registerListener StkSeriesEpisodeListener already")
            return
        }
        provider.stkSeriesEpisodeListeners.add(l)
    }

    override fun unregisterListener(l: StkSeriesEpisodeListener) {
        provider.stkSeriesEpisodeListeners.remove(l)
    }

    /**
     * Refresh-channel listeners follow the same at-most-once rule: calling this twice with the
     * same object leaves one entry and one info log line.
     */
    override fun registerListener(l: StkRefreshChannelListener) {
        if (provider.stkRefreshChannelListeners.contains(l)) {
            MClog.info(TAG, "registerListener stkRefreshChannelListeners already")
            return
        }
        provider.stkRefreshChannelListeners.add(l)
    }

    override fun unregisterListener(l: StkRefreshChannelListener) {
        provider.stkRefreshChannelListeners.remove(l)
    }

    /**
     * The xtc VOD detail and season-episode listeners have their own collections, separate from
     * every stk VOD collection.
     */
    override fun registerListener(l: XtcVodDetailListener) {
        if (provider.xtcVodDetailListeners.contains(l)) {
            MClog.info(TAG, "registerListener XtcVodDetailListener already")
            return
        }
        provider.xtcVodDetailListeners.add(l)
    }

    override fun unregisterListener(l: XtcVodDetailListener) {
        provider.xtcVodDetailListeners.remove(l)
    }

    override fun registerListener(l: XtcVodSeasonEpisodeListener) {
        if (provider.xtcVodSeasonEpisodeListeners.contains(l)) {
            MClog.info(TAG, "registerListener XtcVodSeasonEpisodeListener already")
            return
        }
        provider.xtcVodSeasonEpisodeListeners.add(l)
    }

    /**
     * Last unregister: like the others, it removes at most one matching element and does not
     * report whether anything was found.
     */
    override fun unregisterListener(l: XtcVodSeasonEpisodeListener) {
        provider.xtcVodSeasonEpisodeListeners.remove(l)
    }

    /**
     * TAG is a private compile-time constant, so every log line from this class carries
     * "ServerProvider" rather than the registrar's own class name.
     */
    private companion object {
        const val TAG = "ServerProvider"
    }

}
