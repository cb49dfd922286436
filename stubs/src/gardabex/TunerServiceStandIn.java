// Stand-in for the device's DVB tuner service (package tv.solvinia.mytvonline.gardabex.real, action tv.solvinia.mytvonline.gardabex.TUNE, interface IGardaBex): tunes and scans the channel table named by the system property mol3.tuner.channels (a JSON file), writes the services it finds to the TV provider, and sends a transponder's stream file over UDP on loopback to the port a tune asks for.
package gardabex;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tuner.TunerCallback;

/**
 * The table: {"tuner_type": 6, "transponders": [{"frequency": Hz, "bandwidth": Hz, "ch_num": n,
 * "stream": "file next to the table", "nit": [Hz...], "services": [{"service_id", "name",
 * "network_id", "ts_id", "number", "radio", "encrypted"}]}]}. A seek or tune locks a tuner when
 * the frequency and bandwidth (both in Hz, as the device takes them) are a transponder's, and
 * reports the lock with those values; a scan (setOption) reports each service of the transponder,
 * the NIT's other transponders when asked, then the scan's end; a broadcast starts only for a
 * service of the locked transponder. Events go to the callbacks one at a time, as the device sends
 * them, off the caller's thread.
 */
public class TunerServiceStandIn extends Service {
    public static final String TABLE_PROPERTY = "mol3.tuner.channels";
    public static final String INPUT_ID = "tv.solvinia.mytvonline.gardabex.GardaBex";
    private static final String CALLBACK = "tv.solvinia.mytvonline.gardabex.IGardaBexCallback";

    private Tuner tuner;

    @Override
    public void onCreate() {
        super.onCreate();
        tuner = new Tuner(getContentResolver(), getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return tuner;
    }

    @Override
    public void onDestroy() {
        tuner.stopAll();
        super.onDestroy();
    }

    /** A tuner's lock: the transponder and the frequency and bandwidth as the seek gave them. */
    private static final class Lock {
        final JSONObject transponder;
        final int frequency;
        final int bandwidth;

        Lock(JSONObject transponder, int frequency, int bandwidth) {
            this.transponder = transponder;
            this.frequency = frequency;
            this.bandwidth = bandwidth;
        }
    }

    /** A stream sent to a loopback port. */
    private static final class Broadcast {
        final int tunerId, netId, tsId, serviceId, port;
        volatile boolean running = true;

        Broadcast(int tunerId, int netId, int tsId, int serviceId, int port) {
            this.tunerId = tunerId;
            this.netId = netId;
            this.tsId = tsId;
            this.serviceId = serviceId;
            this.port = port;
        }
    }

    static final class Tuner extends GardaBex.GardaBexStub {
        private final ContentResolver resolver;
        private final String packageName;
        private final List<TunerCallback> callbacks = new CopyOnWriteArrayList<>();
        private final Map<Integer, Lock> locks = new ConcurrentHashMap<>();
        private final List<Broadcast> broadcasts = new CopyOnWriteArrayList<>();
        private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "tuner-stand-in");
            t.setDaemon(true);
            return t;
        });

        Tuner(ContentResolver resolver, String packageName) {
            this.resolver = resolver;
            this.packageName = packageName;
            attachInterface(this, "tv.solvinia.mytvonline.gardabex.IGardaBex");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static File tableFile() {
            String path = System.getProperty(TABLE_PROPERTY);
            return path == null || path.isEmpty() ? null : new File(path);
        }

        /** The table as the property names it now; none when unset or unreadable. */
        private static JSONObject table() {
            File file = tableFile();
            if (file == null || !file.isFile()) return new JSONObject();
            try {
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            } catch (IOException | JSONException e) {
                return new JSONObject();
            }
        }

        private static JSONObject transponder(int frequency, int bandwidth) {
            JSONArray list = table().optJSONArray("transponders");
            if (list == null) return null;
            for (int i = 0; i < list.length(); i++) {
                JSONObject t = list.optJSONObject(i);
                if (t != null && t.optLong("frequency") == frequency && t.optLong("bandwidth") == bandwidth) {
                    return t;
                }
            }
            return null;
        }

        private void send(int code, Object... values) {
            for (TunerCallback callback : callbacks) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CALLBACK);
                    for (Object v : values) {
                        if (v instanceof String) data.writeString((String) v);
                        else if (v instanceof Boolean) data.writeInt((Boolean) v ? 1 : 0);
                        else data.writeInt(((Number) v).intValue());
                    }
                    data.setDataPosition(0);
                    callback.transact(code, data, reply, 0);
                } catch (RemoteException e) {
                    callbacks.remove(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean addCallback(TunerCallback callback) {
            if (callback == null || callbacks.contains(callback)) return false;
            callbacks.add(callback);
            return true;
        }

        @Override
        public boolean removeCallback(TunerCallback callback) {
            return callbacks.remove(callback);
        }

        @Override
        public int getCount() {
            return 1;
        }

        /** Tuner info: its lock and the broadcasts it sends. */
        @Override
        public Bundle getInfo(int tunerId) {
            Bundle b = new Bundle();
            Lock lock = locks.get(tunerId);
            b.putInt("LOCK_STATUS", lock != null ? 10 : 11);
            b.putInt("FREQUENCY", lock != null ? lock.frequency : 0);
            b.putInt("BANDWIDTH", lock != null ? lock.bandwidth : 0);
            int n = 0;
            for (Broadcast cast : broadcasts) {
                if (cast.tunerId != tunerId) continue;
                b.putInt("BROADCAST_STATUS_" + n, 1);
                b.putInt("ORIGINAL_NETWORK_ID_" + n, cast.netId);
                b.putInt("TRANSPORT_STREAM_ID_" + n, cast.tsId);
                b.putInt("SERVICE_ID_" + n, cast.serviceId);
                b.putInt("PORT_" + n, cast.port);
                n++;
            }
            b.putInt("BROADCASTED_SIZE_", n);
            return b;
        }

        /** 0: the tuner type of the table (0 without a table); 1: the sub tuner's type (none). */
        @Override
        public int getSignal(int index) {
            return index == 0 ? table().optInt("tuner_type", 0) : 0;
        }

        @Override
        public int getStatus() {
            return locks.isEmpty() ? 11 : 10;
        }

        /** Clears the channels this service stored in the TV provider. */
        @Override
        public void release() {
            resolver.delete(TvContract.buildChannelsUriForInput(INPUT_ID), null, null);
        }

        @Override
        public void seek(int tunerId, int frequency, int bandwidth) {
            events.execute(() -> {
                JSONObject t = transponder(frequency, bandwidth);
                if (t != null) {
                    locks.put(tunerId, new Lock(t, frequency, bandwidth));
                    send(3, tunerId, frequency, bandwidth);
                } else {
                    locks.remove(tunerId);
                    send(4, tunerId, frequency, bandwidth);
                }
            });
        }

        @Override
        public void select(int index) {
        }

        @Override
        public void setMode(int mode) {
        }

        /** Scans the transponder tuner 0 is locked on; withNit also reports the NIT's transponders. */
        @Override
        public void setOption(int frequency, int bandwidth, boolean withNit) {
            events.execute(() -> {
                JSONObject t = transponder(frequency, bandwidth);
                if (t != null) {
                    JSONArray services = t.optJSONArray("services");
                    for (int i = 0; services != null && i < services.length(); i++) {
                        JSONObject s = services.optJSONObject(i);
                        store(t, s);
                        send(8, 0, frequency, bandwidth, s.optString("name"), s.optInt("service_id"),
                                s.optBoolean("radio") ? 2 : 1, s.optBoolean("encrypted"));
                    }
                    JSONArray nit = t.optJSONArray("nit");
                    for (int i = 0; withNit && nit != null && i < nit.length(); i++) {
                        send(10, 0, nit.optInt(i), (int) t.optLong("bandwidth"));
                    }
                }
                send(9, 0, frequency, bandwidth);
            });
        }

        /** A found service as a TV provider channel (replacing the one of the same ids). */
        private void store(JSONObject t, JSONObject s) {
            int net = s.optInt("network_id"), ts = s.optInt("ts_id"), sid = s.optInt("service_id");
            resolver.delete(TvContract.buildChannelsUriForInput(INPUT_ID),
                    "original_network_id=? AND transport_stream_id=? AND service_id=?",
                    new String[]{String.valueOf(net), String.valueOf(ts), String.valueOf(sid)});
            ContentValues v = new ContentValues();
            v.put("package_name", packageName);
            v.put("input_id", INPUT_ID);
            v.put("type", table().optInt("tuner_type") == 6 ? "TYPE_DVB_T2" : "TYPE_DVB_T");
            v.put("service_type", s.optBoolean("radio") ? "SERVICE_TYPE_AUDIO" : "SERVICE_TYPE_AUDIO_VIDEO");
            v.put("original_network_id", net);
            v.put("transport_stream_id", ts);
            v.put("service_id", sid);
            v.put("display_number", s.optString("number"));
            v.put("display_name", s.optString("name"));
            v.put("browsable", 1);
            // The transponder's id: its channel number in the country's table.
            v.put("internal_provider_flag1", t.optInt("ch_num", -1));
            try {
                JSONObject data = new JSONObject()
                        .put("frequency", t.optLong("frequency"))
                        .put("bandwidth", t.optLong("bandwidth"))
                        .put("ch_num", t.optInt("ch_num", -1))
                        .put("scramble_channel", s.optBoolean("encrypted"));
                v.put("internal_provider_data", data.toString().getBytes("UTF-8"));
            } catch (JSONException | java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            resolver.insert(TvContract.Channels.CONTENT_URI, v);
        }

        /** Stops the broadcast to port. */
        @Override
        public void setRange(int tunerId, int port) {
            for (Broadcast cast : broadcasts) {
                if (cast.tunerId == tunerId && cast.port == port) {
                    cast.running = false;
                    broadcasts.remove(cast);
                    Lock lock = locks.get(tunerId);
                    events.execute(() -> send(6, tunerId, lock != null ? lock.frequency : 0, 0, 0, cast.serviceId, port));
                }
            }
        }

        /**
         * Sends the locked transponder's stream to 127.0.0.1:port and reports the broadcast
         * started, with the lock's frequency; nothing when the tuner is not locked or its
         * transponder has no service of those ids.
         */
        @Override
        public void startTuning(int tunerId, HandleBinder handle, int frequency, int netId, int tsId, int serviceId, int port) {
            Lock lock = locks.get(tunerId);
            if (lock == null || !hasService(lock.transponder, netId, tsId, serviceId)) return;
            Broadcast cast = new Broadcast(tunerId, netId, tsId, serviceId, port);
            broadcasts.add(cast);
            File stream = null;
            File file = tableFile();
            String name = lock.transponder.optString("stream");
            if (file != null && !name.isEmpty()) stream = new File(file.getAbsoluteFile().getParentFile(), name);
            File source = stream;
            Thread sender = new Thread(() -> stream(source, cast), "tuner-stand-in-udp-" + port);
            sender.setDaemon(true);
            sender.start();
            events.execute(() -> send(5, tunerId, lock.frequency, 0, 0, serviceId, port));
        }

        private static boolean hasService(JSONObject t, int netId, int tsId, int serviceId) {
            JSONArray services = t.optJSONArray("services");
            for (int i = 0; services != null && i < services.length(); i++) {
                JSONObject s = services.optJSONObject(i);
                if (s != null && s.optInt("network_id") == netId && s.optInt("ts_id") == tsId
                        && s.optInt("service_id") == serviceId) {
                    return true;
                }
            }
            return false;
        }

        private static void stream(File source, Broadcast cast) {
            if (source == null || !source.isFile()) return;
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] bytes = Files.readAllBytes(source.toPath());
                InetAddress loopback = InetAddress.getLoopbackAddress();
                // Seven TS packets a datagram, the file over and over while the broadcast runs.
                while (cast.running && bytes.length > 0) {
                    for (int off = 0; cast.running && off < bytes.length; off += 1316) {
                        int len = Math.min(1316, bytes.length - off);
                        socket.send(new DatagramPacket(bytes, off, len, loopback, cast.port));
                        Thread.sleep(2);
                    }
                }
            } catch (IOException | InterruptedException e) {
                cast.running = false;
            }
        }

        void stopAll() {
            for (Broadcast cast : broadcasts) cast.running = false;
            broadcasts.clear();
            events.shutdownNow();
        }
    }
}
