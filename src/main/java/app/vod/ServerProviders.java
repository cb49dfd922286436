package app.vod;

import app.util2.n0_2;

import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.db.vod.VodDatabase;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq;

public final class ServerProviders implements q5.a_2 {
    /**
     * Returned as-is, without the n0_2.e call the other getters apply.
     */
    public static VodDatabase getVodDatabase() {
        return MolProvider.Companion.getVodDb();
    }

    public static ServerProviderReq getServerProviderReq() {
        ServerProviderReq store = MolProvider.Companion.getServerStore();
        // Each store getter passes the store to n0_2.e before returning it.
        n0_2.e(store);
        return store;
    }

    public static ServerProviderListener getServerProviderListener() {
        ServerProviderListener store = MolProvider.Companion.getServerEventStore();
        n0_2.e(store);
        return store;
    }

    public static ServerProviderMgr getServerProviderMgr() {
        ServerProviderMgr store = MolProvider.Companion.getServerPlaylistStore();
        n0_2.e(store);
        return store;
    }
}
