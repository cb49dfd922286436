/*
 * Loads an existing playlist file through M3UParser once, at construction. put and lock then
 * change its header map in memory. update rewrites the playlist through M3UWriter, and toString
 * renders the same headers and items as text. Nothing reaches disk until update is called.
 */
package tv.solvinia.mytvonline.exolib.metadata;

import android.content.ContentValues;

import androidx.annotation.StringDef;

import com.google.android.exoplayer2.VendorC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Map;

/**
 * Update .m3u by quick parsing
 *
 * @see M3UWriter
 * @see M3UParser
 */
final public class M3UUpdater {
    /* .m3u header keys */
    private final static String HEADER_VERSION = M3UParser.EXT_X_VERSION;
    /**
     * The lock flag is stored under #EXT-X-KEY, the tag M3UParser keeps as a header.
     */
    private final static String HEADER_CACHE   = M3UParser.EXT_X_KEY;
    private final static String HEADER_TARGET  = M3UParser.EXT_X_TARGETDURATION;

    @StringDef({HEADER_VERSION, HEADER_CACHE, HEADER_TARGET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface M3uKeys{}

    public final M3UPlaylist playlist;
    public final String path;

    /**
     * Constructor
     *
     * @param path of existsing .m3u file
     */
    public M3UUpdater(String path) throws IOException {
        this.path = path;
        // An unreadable or empty file throws here, so an updater always holds a parsed playlist.
        this.playlist = new M3UParser().parseFile(new FileInputStream(path));
    }

    final public boolean put(String key, String value) {
        playlist.getHeaders().put(key, value);
        return playlist.getHeaders().containsKey(key);
    }

    /**
     * Setting stores METHOD=SolviniaRecLock, which isLockKey accepts; clearing removes the tag.
     * Returns whether the map now matches the request.
     */
    public final boolean lock(boolean set) {
        if(set) {
            playlist.getHeaders().put(HEADER_CACHE, String.format(Locale.ENGLISH, "%s=%s", "METHOD", "SolviniaRecLock"));
            return playlist.getHeaders().containsKey(HEADER_CACHE);
        } else {
            playlist.getHeaders().remove(HEADER_CACHE);
            return !playlist.getHeaders().containsKey(HEADER_CACHE);
        }
    }

    final public boolean update() {
        VendorC.debugLog("M3UUpdater start " + path);
        // With update set to false, the writer does not reload items from disk. It writes to
        // <parent>/<parent name>.m3u8, which is the same file as path only when path follows that
        // naming.
        M3UWriter writer = new M3UWriter(new File(path).getParent(), null, new ContentValues(), false);
        for (Map.Entry<?, ?> entry : playlist.getHeaders().entrySet()) {
            writer.addHeader((String)entry.getKey(), (String)entry.getValue());
        }
        for(M3UItem item : playlist.getPlaylistItems()) {
            // Seconds become whole milliseconds, so 5.0 becomes 5000. The name is written as the
            // entry line, and for relative entries it is the .ts name.
            writer.add(item.getItemName(), (long)(item.getItemDuration()*1000));
        }
        try {
            // The playlist is closed with #EXT-X-ENDLIST. With no items nothing is written, yet
            // true is still returned.
            writer.writeUpdate();
            // Runs the system sync binary so the rewritten file is flushed to storage.
            Runtime.getRuntime().exec("/system/bin/sync");
            VendorC.debugLog("M3UUpdater end");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    final public String toString() {
        StringBuilder sb = new StringBuilder();
        // Headers come out in the TreeMap's key order, and %f prints six decimals, so a duration
        // of 5 appears as 5.000000.
        sb.append("#EXTM3U").append("\n");
        for (Map.Entry<?, ?> entry : playlist.getHeaders().entrySet()) {
           sb.append(String.format(Locale.ENGLISH, "%s:%s\n", entry.getKey(), entry.getValue()));
        }
        for(M3UItem item : playlist.getPlaylistItems()) {
            sb.append(String.format(Locale.ENGLISH, "%s:%f,\n", "#EXTINF", item.getItemDuration()));
            sb.append(item.getItemName()).append("\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        return sb.toString();
    }
}
