/*
 * Relays EPG update events from the shared observer list of WrapperEpg to this manager's own
 * listeners. It also offers static calls that start an update or ask whether one is running.
 * Construction registers one observer. Its five update callbacks log the event and call the
 * matching method on each listener, while the other four events have empty bodies.
 */
package epg;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.epg.WrapperEpg;
import app.live2.LiveLog;
import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;

public final class EpgMgr {
    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without breaking
     * the loop. The loop sees the list as it was when iteration began.
     */
    public final CopyOnWriteArrayList<EpgListener> listeners = new CopyOnWriteArrayList<>();
    public final WrapperEpg.EpgObserver internalListener = new WrapperEpg.EpgObserver() {
        @Override
        public void onEpgAllReserved(int serverId) {
            LiveLog.info("EpgMgr", "onEpgAllReserved - serverId:" + serverId);
            for (EpgListener l : listeners) {
                l.onReserved(serverId);
            }
        }
        @Override
        public void onEpgAllCanceled(int serverId) {
            LiveLog.info("EpgMgr", "onEpgAllCanceled - serverId:" + serverId);
            for (EpgListener l : listeners) {
                l.onCanceled(serverId);
            }
        }
        @Override
        public void onEpgAllStarted(int serverId) {
            LiveLog.info("EpgMgr", "onEpgAllStarted - serverId:" + serverId);
            for (EpgListener l : listeners) {
                l.onStarted(serverId);
            }
        }
        @Override
        public void onEpgUpdateEnded() {
            LiveLog.info("EpgMgr", "onEpgUpdateEnded");
            for (EpgListener l : listeners) {
                l.onEnded();
            }
        }
        @Override
        public void onEpgAllUpdated(int serverId, boolean success) {
            LiveLog.info("EpgMgr", "onEpgAllUpdated - serverId:" + serverId + ", isSuccess:" + success);
            for (EpgListener l : listeners) {
                l.onUpdated(serverId, success);
            }
        }
        @Override
        public void onStkWeekDatesReceived(int serverId, ArrayList<String> list) {
        }
        @Override
        public void onSimpleEpgReceived(Channel.Uid uid, String date, ArrayList<Epg> list) {
        }
        @Override
        public void onEpgChanged(Channel.Uid uid) {
        }
        @Override
        public void onSimpleEpgDbUpdated(Channel.Uid uid, String data) {
        }
    };

    public EpgMgr() {
        // The check only matches this instance's own observer, since each EpgMgr creates a new
        // one. Two managers therefore register two observers.
        if (!WrapperEpg.observers.contains(internalListener)) {
            WrapperEpg.observers.add(internalListener);
        }
    }

    /**
     * Duplicate adds are ignored, so a listener gets each event once per manager.
     */
    public void addListener(EpgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EpgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Static, so it needs no EpgMgr instance; it passes the server id straight to the server
     * store.
     */
    public static void updateEpgAll(int serverId) {
        LiveLog.info("WrapperEpg", "updateEpgAll - serverId:" + serverId);
        MolProvider.Companion.getServerStore().updateEpg(serverId);
    }

    public static boolean isEpgUpdating() {
        return MolProvider.Companion.getServerPlaylistStore().isEpgUpdate();
    }

    /**
     * Every callback has an empty default body, so a listener overrides only what it needs.
     */
    public interface EpgListener {
        default void onReserved(int serverId) {}
        default void onCanceled(int serverId) {}
        default void onStarted(int serverId) {}
        default void onEnded() {}
        default void onUpdated(int serverId, boolean isSuccess) {}
    }
}
