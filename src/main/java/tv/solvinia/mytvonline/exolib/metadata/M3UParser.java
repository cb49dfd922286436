/*
 * Turns an M3U/HLS playlist stream into an M3UPlaylist. The whole stream is read into one string
 * and split at each "#EXTINF:". The chunk containing #EXTM3U supplies selected header tags to the
 * playlist's header map. Every other chunk becomes one M3UItem with a duration, an optional
 * tvg-logo icon, a name and a url. A relative .ts name becomes a url by prefixing baseUrl.
 * isLockKey checks the value stored under #EXT-X-KEY.
 */
package tv.solvinia.mytvonline.exolib.metadata;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Parse an .m3u stream, return M3UPlaylist.
 *TSR playlist f.ex. maybe:
 *#EXTM3U
 *#EXT-X-VERSION:4
 *#EXT-X-ALLOW-CACHE:NO
 *#EXT-X-TARGETDURATION:5
 *#EXT-X-MEDIA-SEQUENCE:14
 *#EXT-X-KEY:METHOD=SolviniaRecLock
 *#EXT-X-START-DATE:1527528555294
 *#EXTINF:5.000000,
 *0.ts
 *#EXTINF:5.000000,
 *1.ts
 *#EXT-X-ENDLIST
 */
public final class M3UParser {
    /** M3U playlist **/
    public final static String EXT_M3U = "#EXTM3U";

    /** M3U playlist name **/
    public final static String EXT_PLAYLIST_NAME = "#PLAYLIST";

    /** M3U key **/
    public final static String EXT_X_KEY = "#EXT-X-KEY";

    /** M3U target duration **/
    public final static String EXT_X_TARGETDURATION = "#EXT-X-TARGETDURATION";

    /** M3U version **/
    public final static String EXT_X_VERSION = "#EXT-X-VERSION";

    /** M3U media sequence **/
    public final static String EXT_X_MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";

    /** M3U item entry **/
    public final static String EXT_INF = "#EXTINF";

    /** M3U group **/
    public final static String EXT_GRP = "#EXTGRP";

    /** M3U ends */
    public final static String EXT_ENDLIST = "#EXT-X-ENDLIST";

    /**
     * These extra tags are read from the header chunk into the header map like the standard ones.
     */
    public final static String EXT_X_START_DATE = "#EXT-X-START-DATE";
    public final static String EXT_PLAYBACK_POSITION = "#EXT-PLAYBACK-POSITION";
    public final static String EXT_PLAYBACK_TIME = "#EXT-PLAYBACK-TIME";

    /** M3U external logo identifier */
    public final static String EXT_LOGO = "tvg-logo";

    /**
     * This prefix, or {@link #EXT_URL_SECURE}, marks an absolute url; any other entry is treated
     * as a relative .ts name.
     */
    public final static String EXT_URL = "http://";
    public final static String EXT_URL_SECURE = "https://";

    public final String baseUrl;

    /**
     * Constructor
     */
    public M3UParser() {
        // With an empty base, a relative entry's url equals its .ts name.
        this("");
    }

    /**
     * Constructor
     *
     * @param baseUrl {@link String} base url for relative .ts urls
     */
    public M3UParser(String baseUrl) { this.baseUrl = baseUrl; }

    /**
     * Parse playlist
     */
    public final M3UPlaylist parseFile(InputStream inputStream) throws IOException {
        ArrayList<M3UItem> items = new ArrayList<>();
        M3UPlaylist playlist = new M3UPlaylist();
        M3UItem item = null;
        // convertStreamToString closes the stream, so callers must not reuse it.
        String content = convertStreamToString(inputStream);
        // content is never null here because an empty stream yields "", so an empty file surfaces
        // as FileNotFoundException.
        if (content == null || content.isEmpty()) {
            throw new FileNotFoundException("Can't read file");
        }
        // The text before the first "#EXTINF:" holds the headers, and each later part begins with
        // that entry's duration, for example "5.000000,\n0.ts\n".
        String[] parts = content.split("#EXTINF:");
        for (String chunk : parts) {
            if ( chunk.contains(EXT_M3U)) {
                String []lines = chunk.split("\n");
                for (String thisLine : lines) {
                    if (thisLine.contains(EXT_PLAYLIST_NAME)){
                        String name     = thisLine.substring(Math.min(7, thisLine.indexOf(EXT_PLAYLIST_NAME)), thisLine.indexOf(EXT_PLAYLIST_NAME));
                        String bitrate  = thisLine.substring(thisLine.indexOf(EXT_PLAYLIST_NAME)+ 8 + 1).replace( ":", "");
                    }
                    // Only one branch runs per line, and tags not listed here, such as
                    // #EXT-X-TARGETDURATION, are dropped. A repeated tag overwrites the earlier
                    // value in the map.
                    if (thisLine.contains(EXT_X_VERSION)) {
                        // The colon is searched from the tag's length onward, so
                        // "#EXT-X-VERSION:4" yields "4".
                        String version = thisLine.substring(thisLine.indexOf(":", EXT_X_VERSION.length()) + 1).trim();
                        playlist.getHeaders().put(EXT_X_VERSION, version);
                    }
                    else if (thisLine.contains(EXT_X_KEY)) {
                        // "#EXT-X-KEY:METHOD=SolviniaRecLock" is stored as
                        // "METHOD=SolviniaRecLock", the form isLockKey accepts.
                        String version = thisLine.substring(thisLine.indexOf(":", EXT_X_KEY.length()) + 1).trim();
                        playlist.getHeaders().put(EXT_X_KEY, version);
                    }
                    else if (thisLine.contains(EXT_GRP)){
                        String group_info = thisLine.substring(thisLine.indexOf(":", EXT_GRP.length()) + 1).trim();
                        playlist.getHeaders().put(EXT_GRP, group_info);
                    }
                    else if (thisLine.contains(EXT_X_START_DATE)) {
                        String version = thisLine.substring(thisLine.indexOf(":", EXT_X_START_DATE.length()) + 1).trim();
                        playlist.getHeaders().put(EXT_X_START_DATE, version);
                    }
                    else if (thisLine.contains(EXT_PLAYBACK_POSITION)){
                        String group_info = thisLine.substring(thisLine.indexOf(":", EXT_PLAYBACK_POSITION.length()) + 1).trim();
                        playlist.getHeaders().put(EXT_PLAYBACK_POSITION, group_info);
                    }
                    else if (thisLine.contains(EXT_PLAYBACK_TIME)){
                        String group_info = thisLine.substring(thisLine.indexOf(":", EXT_PLAYBACK_TIME.length()) + 1).trim();
                        playlist.getHeaders().put(EXT_PLAYBACK_TIME, group_info);
                    }
                }
            }
            else {
                // The chunk is split at its first comma only, so a comma inside a title stays in
                // lines[1].
                item = new M3UItem();
                // Without any comma, lines has one element, and the lines[1] access below throws
                // inside the try, leaving url and name null.
                String lines[] = chunk.split(",", 2);
                String duration = "";
                String logo = "";
                String name = "";
                if ( lines[0].contains(EXT_LOGO)) {
                    // Everything before tvg-logo is the duration; Float.parseFloat ignores the
                    // trailing space, so "5.0 tvg-logo=..." gives 5.0.
                    duration = lines[0].substring(0, lines[0].indexOf(EXT_LOGO))
                            .replace(":","")
                            .replace("\n","");
                    // The offset 8 skips the text "tvg-logo", and the '=' and quotes are then
                    // stripped, so tvg-logo="a.png" gives a.png.
                    logo = lines[0].substring(lines[0].indexOf( EXT_LOGO) + 8)
                            .replace("=","")
                            .replace("\"","")
                            .replace("\n","");
                    try {
                        item.duration = Float.parseFloat(duration);
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                        // An unparseable duration becomes 0 instead of aborting the whole parse.
                        item.duration = 0;
                    }
                    item.icon = logo;
                }
                else {
                    duration = lines[0].replace(":", "").replace("\n","");
                    try {
                        item.duration = Float.parseFloat(duration);
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                        item.duration = 0;
                    }
                    item.icon = "";
                }
                try {
                    int urlStart = lines[1].contains(EXT_URL) ? lines[1].indexOf(EXT_URL) : lines[1].indexOf(EXT_URL_SECURE);
                    if ( urlStart >= 0) {
                        // The url ends with its line, so trailing tags such as #EXT-X-ENDLIST
                        // stay out of it.
                        String rawUrl = lines[1].substring(urlStart).split("\n")[0]
                                .replace("\r","");
                        // Any text between the comma and the url, such as a channel title, becomes
                        // the item name.
                        name = lines[1].substring( 0, urlStart)
                                .replace("\n","");
                        item.url = rawUrl;
                        item.name = name;
                    } else {
                        // The name runs up to and including ".ts", so "\n0.ts\n#EXT-X-ENDLIST"
                        // gives "0.ts".
                        name = lines[1].substring( 0, lines[1].indexOf(".ts")+3)
                                .replace(":", "")
                                .replace("\n","")
                                .replace("\r","");
                        item.url = baseUrl + name;
                        item.name = name;
                    }
                } catch (Exception e) {
                    // On any failure the partly filled item is still added below, possibly with
                    // null url and name.
                    Log.e("Google", "Error: " + e.fillInStackTrace());
                }
                items.add(item);
            }
        }
        playlist.items = items;
        return playlist;
    }

    /**
     * Convert input stream to String
     *
     * @param is {@link InputStream}
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        Scanner s = null;
        try {
            // The delimiter "\A" matches only at the start of input, so next() returns the whole
            // stream as one token. An empty stream throws NoSuchElementException and yields "".
            s = new Scanner(is).useDelimiter("\\A");
            return s.next();
        }
        catch (NoSuchElementException ignore) {
        }
        finally {
            // The stream is closed on every path, including the empty case.
            is.close();
        }
        return "";
    }

    /**
     * Parse lock key value
     */
    public static boolean isLockKey(String value) {
        String keyname;
        String keyvalue;
        // True only for METHOD=SolviniaRecLock, optionally followed by ",...". Both parts are
        // compared exactly, so spaces around '=' give false.
        int idx1 = value.indexOf('=');
        if(idx1 == -1) return false;

        keyname = value.substring(0, idx1);

        // The comma is searched only after '=', so "METHOD=SolviniaRecLock,IV=1" gives keyvalue
        // "SolviniaRecLock".
        int idx2 = value.indexOf(',', idx1);
        if(idx2 == -1) {
            // The pre-increment skips the '=' itself.
            keyvalue = value.substring(++idx1);
        } else {
            keyvalue = value.substring(++idx1, idx2);
        }

        if("METHOD".equals(keyname)) {
            return "SolviniaRecLock".equals(keyvalue);
        }
        return false;
    }
}
