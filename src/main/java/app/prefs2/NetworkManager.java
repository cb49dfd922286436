/*
 * Tracks the device's ethernet and Wi-Fi connectivity on a dedicated background thread and reports
 * changes to a handler on the caller-supplied looper. System network callbacks and Wi-Fi
 * broadcasts registered in the constructor post debounced messages to StateHandler. StateHandler
 * classifies the connection with getNetworkState, starts or stops the NetworkChecker internet
 * probe and records the latest network and internet states. Each state change is forwarded to
 * NotifyHandler as a StateInfo snapshot with the Wi-Fi signal level in arg1. When internet is
 * reported connected and a listener is set, NotifyHandler asks the LiveManager singleton to replay
 * the current TV channel if it is playable but not playing.
 */
package app.prefs2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.TextBuilders;

import app.live3.LiveManager;
import app.mobile.Helpers;
import app.screen.Logger2;
import app.util.AppHelpers;
import channel.model.TvChannel;
import netcheck.NetworkChecker;
import netcheck.NetworkListener;
import tv.solvinia.mol3.live.channel.Channel;
import util.EnumUtil;

public final class NetworkManager {
    /**
     * Message codes shared by StateHandler and NotifyHandler. MSG_NETWORK_CHANGED and
     * MSG_SIGNAL_CHANGED also serve as the debounce keys that the receivers remove and re-post.
     */
    private static final int MSG_INIT = 4096;
    private static final int MSG_NETWORK_CHANGED = 4112;
    private static final int MSG_INTERNET_RESULT = 4128;
    private static final int MSG_SIGNAL_CHANGED = 4352;
    private static final int MSG_NOTIFY_STATE = 8192;

    /**
     * Internet reachability as kept in StateHandler.internetState. NONE means no probe result has
     * arrived yet or probing has stopped.
     */
    private static final int INTERNET_NONE = 1;
    private static final int INTERNET_CONNECTED = 2;
    private static final int INTERNET_UNREACHABLE = 3;

    public final StateHandler stateHandler;
    /**
     * Serves only as a gate: NotifyHandler replays the channel on an internet connection only
     * while this is non-null.
     */
    public NetworkListener listener;
    /**
     * Internet probe that StateHandler starts and stops by setting its fields directly.
     */
    public final NetworkChecker internetWatcher;
    public final ConnectivityManager connectivityManager;
    public final WifiManager wifiManager;
    public final NotifyHandler notifyHandler;

    /**
     * Runs on the looper passed to the constructor. Only MSG_NETWORK_CHANGED has an effect here;
     * the other two cases return without action.
     */
    public final class NotifyHandler extends Handler {
        public NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_STATE : {
                    break;
                }

                case MSG_NETWORK_CHANGED: {
                    // notify network state changed
                    if (listener != null) {
                        StateInfo stateInfo = (StateInfo) msg.obj;
                        boolean internetConnected = stateInfo.internetState == INTERNET_CONNECTED;
                        StringBuilder builder = new StringBuilder("onNetworkChanged - internet connected: ");
                        TextBuilders.appendAndLogDebug(builder, internetConnected, "LiveActivity");
                        // Replay needs a TvChannel as the current channel that LiveManager reports
                        // as playable and not already playing, so a channel that is still playing
                        // is not restarted on each reconnect.
                        if (internetConnected) {
                            LiveManager liveManager = LiveManager.Holder.INSTANCE;
                            Channel lastChannel = liveManager.getLiveInfo().getCurrentChannel();
                            if (lastChannel instanceof TvChannel && liveManager.isPlayAvailable(lastChannel) && !liveManager.isCurrentlyPlaying(lastChannel)) {
                                Logger2.logInfo("LiveActivity", "internet connected. replay last ott channel");
                                liveManager.replayLastOttChannelDelayed(0L);
                            }
                        }
                    }
                    break;
                }

                case MSG_SIGNAL_CHANGED: {
                    // signal level changes are not forwarded
                    break;
                }
            }
        }
    }

    /**
     * Immutable snapshot sent as msg.obj, so the notify thread reads the state as it was when
     * posted while StateHandler keeps changing its own fields.
     */
    public static final class StateInfo {
        public final int networkState;
        public final int internetState;

        public StateInfo(int networkState, int internetState) {
            this.networkState = networkState;
            this.internetState = internetState;
        }
    }

    /**
     * Runs on the manager's own HandlerThread and is the only writer of internetState and
     * networkState, so both fields are touched from that one thread.
     */
    public final class StateHandler extends Handler {
        public int internetState = INTERNET_NONE;
        /**
         * Starts at 1, a value getNetworkState never returns, so the first check after MSG_INIT
         * always counts as a change and sends a notification.
         */
        public int networkState = 1;

        /** The manager this handler belongs to. */
        public final NetworkManager manager = NetworkManager.this;

        public StateHandler(Looper looper) {
            super(looper);
        }

        /** Receives the internet probe results of the NetworkChecker for this handler. */
        public final class StateHandlerListener implements NetworkChecker.ConnectionListener {
            public final StateHandler outer = StateHandler.this;
        }

        /**
         * @return 2 when disconnected, 3 when ethernet is connected, 4 when wifi is enabled but not connected,
         * 5 when wifi is connected
         */
        public int getNetworkState() {
            // Uses the first network that reports TYPE_ETHERNET; null NetworkInfo entries are
            // logged and skipped.
            Network[] allNetworks = connectivityManager.getAllNetworks();
            NetworkInfo ethernetInfo = null;
            if (allNetworks != null && allNetworks.length > 0) {
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            ethernetInfo = networkInfo;
                            break;
                        }
                    } else {
                        Logger2.logInfo("NetworkManager", "getEthernetInfo networkInfo is null");
                    }
                }
            }
            // 11 marks connected ethernet, and 10 covers everything else, including having no
            // ethernet network at all.
            final int ethernetState = (ethernetInfo != null && ethernetInfo.isConnected()) ? 11 : 10;

            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            final int wifiState;
            // Wi-Fi codes: 100 when Wi-Fi is disabled, 103 when there is an SSID, the supplicant
            // has COMPLETED and the detailed state is CONNECTED or OBTAINING_IPADDR, and 101
            // otherwise, including null connection info.
            if (wifiManager.isWifiEnabled()) {
                if (connectionInfo != null) {
                    NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                    String ssid = connectionInfo.getSSID();
                    connectionInfo.getIpAddress();
                    String supplicantState = connectionInfo.getSupplicantState().toString();
                    if (!TextUtils.isEmpty(ssid) && supplicantState != null && supplicantState.equals("COMPLETED")
                            && (detailedState == NetworkInfo.DetailedState.CONNECTED
                            || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
                        wifiState = 103;
                    } else {
                        wifiState = 101;
                    }
                } else {
                    wifiState = 101;
                }
            } else {
                wifiState = 100;
            }

            // Connected ethernet wins over Wi-Fi and gives 3. Otherwise disabled Wi-Fi falls
            // through to 2, while enabled Wi-Fi gives 4 or 5. Example: ethernet 10 with Wi-Fi 101
            // fails the first test, reaches the else branch and returns 4; ethernet 11 with Wi-Fi
            // 103 returns 3.
            if (ethernetState != 10 || wifiState < 101) {
                if (ethernetState == 11) {
                    return 3;
                }
            } else {
                if (wifiState == 101) {
                    return 4;
                }
                if (wifiState == 103) {
                    return 5;
                }
            }
            return 2;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This case has no break, so it falls through into MSG_NETWORK_CHANGED, which
                // recomputes the state and, because networkState starts at 1, sends the initial
                // state to the notify handler.
                case MSG_INIT: {
                    // set initial state
                    final int state = getNetworkState();
                    if (1 == state) {
                        networkState = state;
                    }
                }
                case MSG_NETWORK_CHANGED: {
                    // check network state
                    final int newState = getNetworkState();
                    // Nothing is done or sent unless the new classification differs from the
                    // stored one, so repeated system events for the same state are absorbed.
                    if (networkState != newState) {
                        Logger2.logInfo("NetworkManager", "network state changed " + Helpers.connectionStateName(networkState) + " to " + Helpers.connectionStateName(newState));
                        // Results 2 and 4 of EnumUtil.ordinal start the internet probe, results 1
                        // and 3 stop it, and any other result only updates the stored state.
                        switch (EnumUtil.ordinal(newState)) {
                            case 2:
                            case 4: {
                                // start watching internet access
                                internetState = INTERNET_NONE;
                                NetworkChecker checker = internetWatcher;
                                NetworkChecker.ConnectionListener callback = new StateHandlerListener();
                                Looper looper = getLooper();
                                AppHelpers.logDebug("a", "start watching internet - URL : " + checker.checkUrl);
                                // The listener and result handler are replaced on every start, but
                                // a new probe thread is created only when none is running, and its
                                // first message is delayed by 1000 ms.
                                checker.listener = callback;
                                checker.resultHandler = checker.new ResultHandler(looper);
                                if (checker.thread == null) {
                                    checker.thread = new HandlerThread(NetworkChecker.TAG);
                                    checker.thread.start();
                                    checker.checkHandler = checker.new CheckHandler(checker.thread.getLooper());
                                    checker.checkHandler.sendEmptyMessageDelayed(4112, 1000);
                                }
                                break;
                            }
                            case 1:
                            case 3: {
                                // stop watching internet access
                                NetworkChecker checker = internetWatcher;
                                AppHelpers.logDebug("a", "stop watching internet");
                                // Quits the probe thread, forgets the listener and drops anything
                                // still queued on the result handler before resetting the internet
                                // state.
                                HandlerThread watchThread = checker.thread;
                                if (watchThread != null) {
                                    watchThread.quit();
                                    checker.thread = null;
                                }
                                checker.listener = null;
                                Handler resultHandler = checker.resultHandler;
                                if (resultHandler != null) {
                                    resultHandler.removeCallbacksAndMessages(null);
                                }
                                internetState = INTERNET_NONE;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        // The stored state is updated before notifying. The StateInfo carries the
                        // internet state set just above, which is NONE after either the start or
                        // the stop branch.
                        networkState = newState;
                        notifyHandler.sendMessage(
                            notifyHandler.obtainMessage(
                                MSG_NETWORK_CHANGED, getSignalLevel(NetworkManager.this),
                                0, new StateInfo(networkState, internetState)
                            )
                        );
                    }
                    break;
                }

                case MSG_INTERNET_RESULT: {
                    // set internet connection result
                    int internetSt = ((Boolean) msg.obj) ? INTERNET_CONNECTED : INTERNET_UNREACHABLE;
                    // Only a changed result is sent. The StateInfo carries the new value, and the
                    // field is updated after posting, still within this handler's turn.
                    if (internetState != internetSt) {
                        notifyHandler.sendMessage(
                            notifyHandler.obtainMessage(
                                MSG_NETWORK_CHANGED, getSignalLevel(NetworkManager.this),
                                0,
                                new StateInfo(networkState, internetSt)
                            ));
                        internetState = internetSt;
                    }
                    break;
                }

                case MSG_SIGNAL_CHANGED : {
                    // Forwards only the fresh signal level in arg1, with no StateInfo attached.
                    notifyHandler.sendMessage(
                            notifyHandler.obtainMessage(
                                    MSG_SIGNAL_CHANGED, getSignalLevel(NetworkManager.this),
                                    0
                            ));
                    break;
                }

                case MSG_NOTIFY_STATE: {
                    // resend the current state
                    notifyHandler.sendMessage(
                            notifyHandler.obtainMessage(
                                    MSG_NOTIFY_STATE, getSignalLevel(NetworkManager.this),
                                    0,
                                    new StateInfo(networkState, internetState)
                            ));
                    break;
                }

                default : break;
            }
        }
    }

    /**
     * Order matters: the system services and both handlers are created before the callbacks are
     * registered and before MSG_INIT is queued, because the callbacks post to stateHandler, and
     * StateHandler reads both managers and posts to notifyHandler.
     */
    public NetworkManager(Context context, Looper primaryLooper) {
        // initialize receivers
        final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Logger2.logInfo("NetworkManager", "onAvailable");
                // Removing the pending message before re-posting it collapses a burst of events
                // within one second into a single state check.
                stateHandler.removeMessages(MSG_NETWORK_CHANGED);
                stateHandler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 1000);
            }

            @Override
            public void onLost(Network network) {
                Logger2.logInfo("NetworkManager", "onLost");
                stateHandler.removeMessages(MSG_NETWORK_CHANGED);
                stateHandler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 1000);
            }
        };
        final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                final String action = intent.getAction();
                if (action == null) {
                    return; // noop
                }
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    // wifi state or connection changed
                    stateHandler.removeMessages(MSG_NETWORK_CHANGED);
                    stateHandler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 1000);
                } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    // signal level changed
                    stateHandler.removeMessages(MSG_SIGNAL_CHANGED);
                    // Signal updates use their own debounce key, so they do not cancel a pending
                    // network check.
                    stateHandler.sendEmptyMessageDelayed(MSG_SIGNAL_CHANGED, 1000);
                }
            }
        };
        // initialize services
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // initialize members
        HandlerThread thread = new HandlerThread("NetworkManager_" + HandlerThread.class.getSimpleName());
        // State checks run on this dedicated thread, not on primaryLooper.
        thread.start();
        stateHandler = new StateHandler(thread.getLooper());
        notifyHandler = new NotifyHandler(primaryLooper);
        internetWatcher = new NetworkChecker();
        // register wifi receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, filter);
        connectivityManager.registerDefaultNetworkCallback(networkCallback); // api 24 or higher
        // send initial state
        stateHandler.sendEmptyMessage(MSG_INIT);
    }

    /** Returns the wifi signal level in five steps, or -1 without connection info. */
    public static int getSignalLevel(NetworkManager manager) {
        WifiInfo connectionInfo = manager.wifiManager.getConnectionInfo();
        // calculateSignalLevel with 5 levels maps the RSSI to a value from 0 through 4.
        return connectionInfo != null ? WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5) : -1;
    }
}
