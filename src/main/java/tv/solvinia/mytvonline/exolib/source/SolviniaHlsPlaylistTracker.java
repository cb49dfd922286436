package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;

import app.vod.filter.TaskRunnable;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

/**
 * The data player's HLS playlist tracker. The library's DefaultHlsPlaylistTracker loads and parses
 * the playlists; this tracker spaces the reloads the player asks for: a media playlist is reloaded
 * at most once per half its target duration (the HLS rule for an unchanged playlist), and a reload
 * asked for sooner is posted, through the playlist's MediaPlaylistBundle, to run when it is due.
 * The interval of each host is kept in the database under /HlsReloadMs/HOST, for a playlist that
 * has no snapshot yet.
 */
public final class SolviniaHlsPlaylistTracker implements HlsPlaylistTracker {

    public static final String HLS_RELOAD_MS = "/HlsReloadMs/";

    /** Creates the trackers of HlsMediaSource.Factory.setPlaylistTrackerFactory. */
    public static final class FACTORY implements HlsPlaylistTracker.Factory {
        @Nullable
        public final SolviniaDatabase.Directory database;

        public FACTORY(@Nullable SolviniaDatabase.Directory database) {
            this.database = database;
        }

        @Override
        public HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
                                                LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                                HlsPlaylistParserFactory playlistParserFactory) {
            return new SolviniaHlsPlaylistTracker(database,
                new DefaultHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy,
                    playlistParserFactory));
        }
    }

    /** The reloads of one media playlist: when the next may run, and whether one is posted. */
    public static final class MediaPlaylistBundle {
        public final SolviniaHlsPlaylistTracker tracker;
        public long nextLoadTimeMs;
        public boolean loadPending;

        public MediaPlaylistBundle(SolviniaHlsPlaylistTracker tracker) {
            this.tracker = tracker;
        }

        /** The delayed reload posted by requestReload. */
        public static void loadPlaylist(MediaPlaylistBundle bundle, Uri uri) {
            bundle.loadPending = false;
            bundle.loadNow(uri);
        }

        public void requestReload(Uri uri) {
            long now = SystemClock.elapsedRealtime();
            if (now >= nextLoadTimeMs) {
                loadNow(uri);
            } else if (!loadPending && tracker.handler != null) {
                loadPending = true;
                tracker.handler.postDelayed(new TaskRunnable(1, this, uri), nextLoadTimeMs - now);
            }
        }

        private void loadNow(Uri uri) {
            nextLoadTimeMs = SystemClock.elapsedRealtime() + tracker.reloadIntervalMs(uri);
            tracker.delegate.refreshPlaylist(uri);
        }
    }

    @Nullable
    public final SolviniaDatabase.Directory database;
    public final HlsPlaylistTracker delegate;
    public final HashMap<Uri, MediaPlaylistBundle> bundles = new HashMap<>();
    @Nullable
    public Handler handler;
    /** The interval last written to the database. */
    public long keptIntervalMs = C.TIME_UNSET;
    /** The interval last written to the database, per host. */
    private final HashMap<String, Long> keptIntervals = new HashMap<>();

    public SolviniaHlsPlaylistTracker(@Nullable SolviniaDatabase.Directory database,
                                      HlsPlaylistTracker delegate) {
        this.database = database;
        this.delegate = delegate;
    }

    /**
     * Half the target duration of the playlist's snapshot, kept for its host; without a snapshot,
     * the host's kept interval, or 0.
     */
    public long reloadIntervalMs(Uri uri) {
        String host = uri.getHost();
        HlsMediaPlaylist snapshot = delegate.getPlaylistSnapshot(uri, false);
        if (snapshot != null && snapshot.targetDurationUs != C.TIME_UNSET) {
            long intervalMs = C.usToMs(snapshot.targetDurationUs) / 2;
            if (database != null && host != null
                    && !Long.valueOf(intervalMs).equals(keptIntervals.get(host))) {
                database.write(HLS_RELOAD_MS + host, intervalMs);
                keptIntervalMs = intervalMs;
                keptIntervals.put(host, intervalMs);
            }
            return intervalMs;
        }
        if (database != null && host != null) {
            Object kept = database.read1(HLS_RELOAD_MS + host, SolviniaDatabase.ReadType.LONG);
            if (kept != null)
                return (Long) kept;
        }
        return 0;
    }

    @Override
    public void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher,
                      PrimaryPlaylistListener primaryPlaylistListener) {
        handler = Util.createHandlerForCurrentLooper();
        delegate.start(initialPlaylistUri, eventDispatcher, primaryPlaylistListener);
    }

    @Override
    public void stop() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        bundles.clear();
        delegate.stop();
    }

    @Override
    public void refreshPlaylist(Uri url) {
        MediaPlaylistBundle bundle = bundles.get(url);
        if (bundle == null) {
            bundle = new MediaPlaylistBundle(this);
            bundles.put(url, bundle);
        }
        bundle.requestReload(url);
    }

    @Override
    public void addListener(PlaylistEventListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public void removeListener(PlaylistEventListener listener) {
        delegate.removeListener(listener);
    }

    @Nullable
    @Override
    public HlsMasterPlaylist getMasterPlaylist() {
        return delegate.getMasterPlaylist();
    }

    @Nullable
    @Override
    public HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback) {
        return delegate.getPlaylistSnapshot(url, isForPlayback);
    }

    @Override
    public long getInitialStartTimeUs() {
        return delegate.getInitialStartTimeUs();
    }

    @Override
    public boolean isSnapshotValid(Uri url) {
        return delegate.isSnapshotValid(url);
    }

    @Override
    public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
        delegate.maybeThrowPrimaryPlaylistRefreshError();
    }

    @Override
    public void maybeThrowPlaylistRefreshError(Uri url) throws IOException {
        delegate.maybeThrowPlaylistRefreshError(url);
    }

    @Override
    public boolean isLive() {
        return delegate.isLive();
    }
}
