/*
 * Declares 27 overloads of registerListener and 27 of unregisterListener, one of each per callback
 * interface, so a caller subscribes to any kind of provider event through the same two names. The
 * compiler picks the overload from the argument's static type. An object that implements two of
 * these interfaces makes the call ambiguous and needs a cast to the one meant. The interface holds
 * no state and sets no rule on threads or call order; those belong to the implementation.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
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
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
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

/**
 * Registers and unregisters the provider's callbacks, one pair of calls per listener type.
 */
interface ServerProviderListener {
    /**
     * ApplyUpdatedServerDataListener gives onStart and onFail empty defaults, so a registrant need
     * supply only onFinish.
     */
    fun registerListener(l: ApplyUpdatedServerDataListener)
    fun unregisterListener(l: ApplyUpdatedServerDataListener)

    fun registerListener(l: CatchupEpgUrlListener)
    fun unregisterListener(l: CatchupEpgUrlListener)

    fun registerListener(l: InternalConnectListener)
    fun unregisterListener(l: InternalConnectListener)

    fun registerListener(l: LiveUrlListener)
    fun unregisterListener(l: LiveUrlListener)

    /**
     * ProviderInitListener has no defaults, so a registrant must implement all four stages.
     */
    fun registerListener(l: ProviderInitListener)
    fun unregisterListener(l: ProviderInitListener)

    /**
     * Both RemoveServerListener callbacks receive the ServerEntity, so one listener can tell which
     * removal each answer belongs to.
     */
    fun registerListener(l: RemoveServerListener)
    fun unregisterListener(l: RemoveServerListener)

    fun registerListener(l: ShortEpgListener)
    fun unregisterListener(l: ShortEpgListener)

    fun registerListener(l: SimpleEpgListener)
    fun unregisterListener(l: SimpleEpgListener)

    fun registerListener(l: StkEpgWeekDateListener)
    fun unregisterListener(l: StkEpgWeekDateListener)

    /**
     * Each StkRefreshChannelListener callback carries the server, group, stream and channel type,
     * so a single registration can follow several refreshes at once.
     */
    fun registerListener(l: StkRefreshChannelListener)
    fun unregisterListener(l: StkRefreshChannelListener)

    fun registerListener(l: StkSeriesEpisodeListener)
    fun unregisterListener(l: StkSeriesEpisodeListener)

    fun registerListener(l: StkSeriesSeasonListener)
    fun unregisterListener(l: StkSeriesSeasonListener)

    fun registerListener(l: StkVodContentsFilterListener)
    fun unregisterListener(l: StkVodContentsFilterListener)

    fun registerListener(l: StkVodContentsListener)
    fun unregisterListener(l: StkVodContentsListener)

    fun registerListener(l: StkVodContentsSearchListener)
    fun unregisterListener(l: StkVodContentsSearchListener)

    fun registerListener(l: StkVodEpisodeListener)
    fun unregisterListener(l: StkVodEpisodeListener)

    fun registerListener(l: StkVodEpisodeQualityListener)
    fun unregisterListener(l: StkVodEpisodeQualityListener)

    fun registerListener(l: StkVodQualityListener)
    fun unregisterListener(l: StkVodQualityListener)

    fun registerListener(l: StkVodSeasonListener)
    fun unregisterListener(l: StkVodSeasonListener)

    /**
     * Every UpdateEpgListener callback except onEnded carries a server id, so a single
     * registration sees each server's updates separately.
     */
    fun registerListener(l: UpdateEpgListener)
    fun unregisterListener(l: UpdateEpgListener)

    /**
     * UpdateServerDataListener routes onInstallerServerEnabled to onServerEnabled by default, so
     * overriding only onServerEnabled is enough to see both.
     */
    fun registerListener(l: UpdateServerDataListener)
    fun unregisterListener(l: UpdateServerDataListener)

    fun registerListener(l: VodEpisodePlayUrlListener)
    fun unregisterListener(l: VodEpisodePlayUrlListener)

    fun registerListener(l: VodPlayUrlListener)
    fun unregisterListener(l: VodPlayUrlListener)

    fun registerListener(l: XtcVodDetailListener)
    fun unregisterListener(l: XtcVodDetailListener)

    fun registerListener(l: XtcVodSeasonEpisodeListener)
    fun unregisterListener(l: XtcVodSeasonEpisodeListener)

    /**
     * A ZenlaNexStkUrlListener is called with the StkServer and the channel it answers for,
     * besides the URL or the error.
     */
    fun registerListener(l: ZenlaNexStkUrlListener)
    fun unregisterListener(l: ZenlaNexStkUrlListener)

    fun registerListener(l: ZenlaNexXtcUrlListener)
    fun unregisterListener(l: ZenlaNexXtcUrlListener)
}
