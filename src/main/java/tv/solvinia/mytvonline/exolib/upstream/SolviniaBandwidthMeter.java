/*
 * Hands out one bandwidth meter per player, all drawing on one app-wide singleton, and remembers
 * each host's speed between transfers. Each BaseBandwidthMeter passes the network transfers it
 * counts to an ExoPlayer DefaultBandwidthMeter and tracks the source and spec of the transfer now
 * running. The singleton keeps the optional database directory and the meter that started the
 * latest transfer. Without a directory, estimates are not stored or reused. When a meter's first
 * counted transfer initialises, it rebuilds its DefaultBandwidthMeter to start from the estimate
 * stored for that host. Each network transfer end stores the new estimate.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

/**
 * The app-wide source of bandwidth meters. Each player gets its own BaseBandwidthMeter, which
 * measures with ExoPlayer's DefaultBandwidthMeter and remembers the transfer it is carrying. When a
 * database is set, the last estimate per host is kept under /HostBitrate/HOST and a new transfer to
 * that host starts its estimate from it.
 */
public final class SolviniaBandwidthMeter {

    public static final Logger logger = new Logger("SolviniaExo", "Bandwidth");

    /**
     * Key prefix; a host "a.b" is stored under "/HostBitrate/a.b".
     */
    private static final String HOST_BITRATE = "/HostBitrate/";

    private static SolviniaBandwidthMeter instance;

    /**
     * The application context, so the singleton does not keep whatever context the first caller
     * passed.
     */
    private final Context context;
    @Nullable
    private SolviniaDatabase.Directory directory;
    /**
     * Set by any meter's onTransferStart, even a disabled one; volatile so getCurrentBitrate can
     * read it without the lock.
     */
    @Nullable
    private volatile BaseBandwidthMeter lastActive;

    private SolviniaBandwidthMeter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call's context decides the instance; later contexts are ignored.
     */
    public static synchronized SolviniaBandwidthMeter getSingletonInstance(Context context) {
        if (instance == null) {
            instance = new SolviniaBandwidthMeter(context);
        }
        return instance;
    }

    public synchronized void setDatabse(@Nullable SolviniaDatabase database) {
        // Opens the database's directory once here; null switches host storage off.
        this.directory = database == null ? null : database.open();
    }

    public synchronized void setDatabse(@Nullable SolviniaDatabase.Directory directory) {
        this.directory = directory;
    }

    /**
     * A new meter for one player; type tells the log which kind of player it serves.
     */
    public BaseBandwidthMeter createBandwidthMeter(int type) {
        return new BaseBandwidthMeter(type);
    }

    /** The estimate, in bits per second, of the meter that carried the latest transfer; 0 if none. */
    public long getCurrentBitrate() {
        // Read once into a local so a concurrent onTransferStart cannot swap the meter between the
        // null check and the call.
        BaseBandwidthMeter meter = lastActive;
        return meter == null ? 0L : meter.getBitrateEstimate();
    }

    @Nullable
    private synchronized Long readHostBitrate(@Nullable String host) {
        if (directory == null || host == null) return null;
        // Returns null when the host has no stored value, which keeps the meter's default starting
        // estimate.
        return (Long) directory.read1(HOST_BITRATE + host, SolviniaDatabase.ReadType.LONG);
    }

    private synchronized void writeHostBitrate(@Nullable String host, long bitrate) {
        // Zero or negative estimates, as from a meter with no samples yet, are not stored, so they
        // never replace a useful value.
        if (directory == null || host == null || bitrate <= 0) return;
        directory.write(HOST_BITRATE + host, bitrate);
    }

    /** The source and spec of a transfer that was running. */
    public static final class DataSourcePair {
        public final DataSource source;
        public final DataSpec dataSpec;

        public DataSourcePair(DataSource source, DataSpec dataSpec) {
            this.source = source;
            this.dataSpec = dataSpec;
        }
    }

    public final class BaseBandwidthMeter implements BandwidthMeter, TransferListener {
        public final int type;
        /**
         * Not final: onTransferInitializing swaps it for one seeded from the host's stored
         * bitrate.
         */
        private DefaultBandwidthMeter meter;
        private boolean enabled = true;
        @Nullable
        private DataSource source;
        @Nullable
        private DataSpec dataSpec;
        @Nullable
        private DataSourcePair backup;
        /**
         * Counted transfers still open; a new stored estimate is applied only while this is 0, so
         * a running measurement is never reset.
         */
        private int countedTransfers;
        /**
         * Which sources were counted at start, so bytes and ends are passed on only for those, and
         * a transfer started while disabled never reaches the meter.
         */
        private final java.util.List<DataSource> countedSources = new java.util.ArrayList<>();
        /**
         * Copy of the registered listeners, needed to move them onto a replacement meter.
         */
        private final java.util.List<android.util.Pair<Handler, EventListener>> eventListeners =
                new java.util.ArrayList<>();

        BaseBandwidthMeter(int type) {
            this.type = type;
            this.meter = new DefaultBandwidthMeter.Builder(context).build();
        }

        /** The URI of the transfer now running, or null when none runs. */
        @Nullable
        public synchronized Uri getUri() {
            return dataSpec == null ? null : dataSpec.uri;
        }

        /** True while a transfer of unknown length, i.e. a continuous stream, is running. */
        public synchronized boolean isLive() {
            return dataSpec != null && dataSpec.length == C.LENGTH_UNSET;
        }

        public synchronized void enable() {
            enabled = true;
        }

        /** A disabled meter still follows its transfers but counts none it starts. */
        public synchronized void disable() {
            enabled = false;
        }

        /**
         * Keeps the running transfer aside and returns it, or null when none runs.
         */
        @Nullable
        public synchronized DataSourcePair backupTransfer() {
            // Taken under the same lock as the transfer callbacks, so source and spec always
            // belong to one transfer.
            backup = (source == null || dataSpec == null) ? null : new DataSourcePair(source, dataSpec);
            if (logger.isEnableD()) logger.d("backupTransfer(%d) - %s", type, backup == null ? null : backup.dataSpec.uri);
            return backup;
        }

        @Override
        public synchronized long getBitrateEstimate() {
            return meter.getBitrateEstimate();
        }

        @Override
        public TransferListener getTransferListener() {
            return this;
        }

        @Override
        public synchronized void addEventListener(Handler eventHandler, EventListener eventListener) {
            eventListeners.add(android.util.Pair.create(eventHandler, eventListener));
            meter.addEventListener(eventHandler, eventListener);
        }

        @Override
        public synchronized void removeEventListener(EventListener eventListener) {
            // Walks backwards so that removing an entry does not skip the one after it.
            for (int i = eventListeners.size() - 1; i >= 0; i--) {
                if (eventListeners.get(i).second == eventListener) eventListeners.remove(i);
            }
            meter.removeEventListener(eventListener);
        }

        @Override
        public synchronized void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            if (isNetwork && countedTransfers == 0) {
                Long stored = readHostBitrate(dataSpec.uri.getHost());
                if (stored != null) {
                    // A fresh meter discards the old one's samples, so this is done only with no
                    // counted transfer running.
                    meter = new DefaultBandwidthMeter.Builder(context).setInitialBitrateEstimate(stored).build();
                    // Moves every registered listener onto the new meter; without this they would
                    // stop getting bandwidth events.
                    for (android.util.Pair<Handler, EventListener> pair : eventListeners) {
                        meter.addEventListener(pair.first, pair.second);
                    }
                }
            }
            this.source = source;
            this.dataSpec = dataSpec;
            meter.onTransferInitializing(source, dataSpec, isNetwork);
        }

        @Override
        public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            this.source = source;
            this.dataSpec = dataSpec;
            // Marks this meter as the one getCurrentBitrate reports.
            lastActive = this;
            if (enabled && isNetwork) {
                countedTransfers++;
                countedSources.add(source);
                meter.onTransferStart(source, dataSpec, true);
            }
        }

        @Override
        public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork,
                                                    int bytesTransferred) {
            if (isNetwork && countedSources.contains(source)) meter.onBytesTransferred(source, dataSpec, true, bytesTransferred);
        }

        @Override
        public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // remove returns false for a source never counted, so uncounted transfers do not lower
            // the count or end a meter transfer that never started.
            if (isNetwork && countedSources.remove(source)) {
                countedTransfers--;
                meter.onTransferEnd(source, dataSpec, true);
            }
            // Stores the estimate after every network transfer end, counted or not.
            if (isNetwork) writeHostBitrate(dataSpec.uri.getHost(), meter.getBitrateEstimate());
            // Clears only when the ending transfer is the one tracked, so an older transfer ending
            // late leaves a newer one's URI in place.
            if (this.source == source) {
                this.source = null;
                this.dataSpec = null;
            }
        }
    }
}
