/*
 * Reads the Content-Length and Content-type response headers of an ExoPlayer DataSource and
 * formats header maps as text for debug logs.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;
import java.util.Map;

public final class HttpUtil {
    /**
     * Writes one line, "< " then the key, a colon and the value list as printed by its toString.
     */
    public static void appendHeader(StringBuilder buf, String key, List<String> value) {
        buf.append("< ");
        buf.append(key);
        buf.append(": ");
        buf.append(value);
        buf.append('\n');
    }

    public static long findContentLength(DataSource src) {
        Map<String, List<String>> rspHeader = src.getResponseHeaders();
        List<String> l = rspHeader.get("Content-Length");
        // Stays -1 when the header is missing, empty or not a whole number.
        long contentLength = -1L;

        if (l != null && !l.isEmpty()) {
            try {
                contentLength = Long.parseLong(l.get(0));
            } catch (NumberFormatException e) { }
        }

        return contentLength;
    }

    public static Pair<String, String> findContentType(DataSource src) {
        Map<String, List<String>> rspHeader = src.getResponseHeaders();
        List<String> l = rspHeader.get("Content-type");

        if (l != null && !l.isEmpty()) {
            // Example: "video/mp2t" gives ("video", "mp2t"); a value with no slash or with two
            // slashes gives null.
            String[] types = l.get(0).split("/");
            if (types.length != 2) return null;

            return Pair.create(types[0], types[1]);
        }

        return null;
    }

    public static String makeDebugHttpHeaders(int chunkType, Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        sb.append('\n');

        headers.forEach((key, value) -> appendHeader(sb, key, value));

        return sb.toString();
    }
}
