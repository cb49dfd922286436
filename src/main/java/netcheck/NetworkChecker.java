/*
 * Checks internet access by requesting a URL on a worker thread and passes the result to a network
 * state handler. Message 4112 restarts the probe, 4096 runs one request, and 4352 carries its
 * result. The check handler forwards that result as 8192 to the result handler and schedules the
 * next probe a minute later. The result handler replaces any pending 4128 message on the network
 * manager's state handler. The thread, both handlers and the listener must be set before messages
 * are sent.
 */
package netcheck;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.download.OkHttpDownloader;
import app.prefs2.NetworkManager;
import app.util.AppHelpers;
import http.HttpConnector;

public final class NetworkChecker {
    /**
     * The tag is the class name followed by "HandlerThread".
     */
    public static final String TAG = new StringBuilder(NetworkChecker.class.getSimpleName()).append(HandlerThread.class.getSimpleName()).toString();
    public final boolean useOkHttp;
    /**
     * A system property can override the probe URL; otherwise the built-in default is used.
     */
    public final String checkUrl = System.getProperty("mol3.netcheck.url", "http://www.msftncsi.com/ncsi.txt");
    public HandlerThread thread;
    public CheckHandler checkHandler;
    public ResultHandler resultHandler;
    public ConnectionListener listener;

    public interface ConnectionListener {
    }

    /** Delivers the probe result to the owner of the listener. */
    public final class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // Results are dropped while no listener is set.
            if (message.what == 8192 && NetworkChecker.this.listener != null) {
                boolean connected = (Boolean) message.obj;
                ConnectionListener connectionListener = NetworkChecker.this.listener;
                AppHelpers.logDebug("a", "internet check ended - connected : " + connected);
                // The listener must be a StateHandlerListener, or the cast fails. An older
                // unprocessed result is removed first, so the manager's state handler only acts on
                // the latest one.
                NetworkManager.StateHandler stateHandler = ((NetworkManager.StateHandler.StateHandlerListener) connectionListener).outer;
                stateHandler.manager.stateHandler.removeMessages(4128);
                Handler handler = stateHandler.manager.stateHandler;
                handler.sendMessage(handler.obtainMessage(4128, Boolean.valueOf(connected)));
            }
        }
    }

    /** Runs the connectivity probe on the worker thread and repeats it every minute. */
    public final class CheckHandler extends Handler {
        public CheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            boolean z = false;
            switch (message.what) {
                case 4096:
                    AppHelpers.logDebug("a", "start internet check");
                    try {
                        // The request blocks the worker thread. useOkHttp picks OkHttp with 5000
                        // ms timeouts, or the plain connector, which sends a browser User-Agent
                        // header.
                        int respone = NetworkChecker.this.useOkHttp
                                ? new OkHttpDownloader(NetworkChecker.this.checkUrl, 5000L, 5000L).getResponseCode()
                                : new HttpConnector(NetworkChecker.this.checkUrl).requestHeader("User-Agent",
                                        "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; Trident/6.0)");
                        // Only status 200 or 204 counts as connected. Any other code, or any
                        // exception, counts as disconnected.
                        if (respone == 200 || respone == 204) {
                            z = true;
                        } else {
                            z = false;
                        }
                    } catch (Exception e) {
                        z = false;
                    }
                    // The result is passed on only while the worker thread is alive and is this
                    // handler's own thread; otherwise the cycle ends here.
                    if (NetworkChecker.this.thread != null && NetworkChecker.this.thread.isAlive() && NetworkChecker.this.thread == getLooper().getThread()) {
                        NetworkChecker.this.checkHandler.sendMessage(obtainMessage(4352, Boolean.valueOf(z)));
                        return;
                    }
                    return;
                case 4112:
                    // Pending results and probes are cleared first, so a restart leaves a single
                    // probe cycle running.
                    removeMessages(4352);
                    removeMessages(4096);
                    sendEmptyMessage(4096);
                    return;
                case 4352:
                    if (NetworkChecker.this.thread != null && NetworkChecker.this.thread.isAlive() && NetworkChecker.this.thread == getLooper().getThread()) {
                        NetworkChecker.this.resultHandler.sendMessage(NetworkChecker.this.resultHandler.obtainMessage(8192, message.obj));
                        // The next probe is scheduled 60000 ms later unless one is already queued,
                        // for example by a restart.
                        if (!hasMessages(4096)) {
                            sendEmptyMessageDelayed(4096, 60000L);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public NetworkChecker() {
        // With useOkHttp false, every probe uses the plain connector.
        this.useOkHttp = false;
    }
}
