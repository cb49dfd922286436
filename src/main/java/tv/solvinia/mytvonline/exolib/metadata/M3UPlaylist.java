package tv.solvinia.mytvonline.exolib.metadata;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the m3u playlist items and headers
 */
public final class M3UPlaylist {
    /** m3u playlist items list */
    public List<M3UItem> items;

    /** play list keys */
    public final Map<String, String> headers = new TreeMap<>();

    public M3UPlaylist() {}

    /**
     * A TreeMap, so headers iterate and are rewritten in key order, not file order.
     */
    final public Map<String, String>  getHeaders() { return headers; }
    /**
     * Null until parseFile assigns it.
     */
    final public List<M3UItem> getPlaylistItems() { return this.items;}
}
