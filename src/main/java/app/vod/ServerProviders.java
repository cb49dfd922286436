/*
 * Static accessors that fetch the VOD database and server stores from MolProvider.Companion, each
 * returning what the companion gives back.
 */
package app.vod;

import dagger.internal.Preconditions;

import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.db.vod.VodDatabase;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq;

public final class ServerProviders {
    /**
     * Returned as-is, without the Preconditions.checkNotNullFromProvides call the other getters apply.
     */
    public static VodDatabase getVodDatabase() {
        return MolProvider.Companion.getVodDb();
    }

    public static ServerProviderReq getServerProviderReq() {
        // checkNotNullFromProvides throws NullPointerException when the store is null, so a
        // missing store fails here rather than later in a caller.
        ServerProviderReq store = MolProvider.Companion.getServerStore();
        // Each store getter passes the store to Preconditions.checkNotNullFromProvides before returning it.
        Preconditions.checkNotNullFromProvides(store);
        return store;
    }

    public static ServerProviderListener getServerProviderListener() {
        // The listener type is backed by the server event store.
        ServerProviderListener store = MolProvider.Companion.getServerEventStore();
        Preconditions.checkNotNullFromProvides(store);
        return store;
    }

    public static ServerProviderMgr getServerProviderMgr() {
        // This manager getter is backed by getServerPlaylistStore, not by a store named after the
        // manager.
        ServerProviderMgr store = MolProvider.Companion.getServerPlaylistStore();
        Preconditions.checkNotNullFromProvides(store);
        return store;
    }
}
