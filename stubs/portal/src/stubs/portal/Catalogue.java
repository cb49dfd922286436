// Stand-in for an IPTV portal (Xtream Codes API, Stalker middleware, M3U/XMLTV hosting) used by tests and runs: the catalogue, accounts and programme schedule it serves.
package stubs.portal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The data file (JSON) holds accounts, Stalker MACs, categories, channels with their programme
 * rotation, movies and series. Programmes repeat each channel's rotation back to back from the
 * epoch, so the schedule at any time is computed, not stored.
 */
final class Catalogue {
    static final DateTimeFormatter SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A programme id holds its channel id and its start minute: channel * ID_SPAN + start / 60. */
    static final long ID_SPAN = 100_000_000L;

    final String timezone;
    final List<Map<String, Object>> accounts, macs, liveCategories, channels,
            vodCategories, movies, seriesCategories, series;
    /** Radio stations: Xtream lists them among the live streams as radio_streams. */
    final List<Map<String, Object>> radio;

    static final class Programme {
        final Map<String, Object> channel;
        final long start, stop, id;
        final String title, desc;

        Programme(Map<String, Object> channel, long start, long stop, String title, String desc) {
            this.channel = channel;
            this.start = start;
            this.stop = stop;
            this.title = title;
            this.desc = desc;
            this.id = Long.parseLong(str(channel, "id")) * ID_SPAN + start / 60;
        }
    }

    @SuppressWarnings("unchecked")
    Catalogue(Path file) throws IOException {
        Map<String, Object> root = (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        timezone = root.containsKey("timezone") ? str(root, "timezone") : "UTC";
        accounts = list(root, "accounts");
        macs = list(root, "stalker_macs");
        liveCategories = list(root, "live_categories");
        channels = list(root, "channels");
        radio = list(root, "radio");
        vodCategories = list(root, "vod_categories");
        movies = list(root, "movies");
        seriesCategories = list(root, "series_categories");
        series = list(root, "series");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? Collections.emptyList() : (List<Map<String, Object>>) v;
    }

    /** The value as text: numbers without a fraction print as integers; absent or null gives "". */
    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    static long num(Map<String, Object> m, String key) {
        String s = str(m, key);
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String sqlTime(long epoch) { return LocalDateTime.ofEpochSecond(epoch, 0, ZoneOffset.UTC).format(SQL); }

    static long parseSqlTime(String s) { return LocalDateTime.parse(s, SQL).toEpochSecond(ZoneOffset.UTC); }

    static Map<String, Object> byId(List<Map<String, Object>> items, String id) {
        for (Map<String, Object> m : items) if (str(m, "id").equals(id)) return m;
        return null;
    }

    /** Items whose category_id is the one asked for; null, "", "*" or "0" means all. */
    static List<Map<String, Object>> inCategory(List<Map<String, Object>> items, String category) {
        if (category == null || category.isEmpty() || category.equals("*") || category.equals("0")) return items;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : items) if (str(m, "category_id").equals(category)) out.add(m);
        return out;
    }

    /** The account whose username and password both match, or null. */
    Map<String, Object> login(String user, String password) {
        if (user == null || password == null) return null;
        for (Map<String, Object> a : accounts)
            if (str(a, "username").equals(user) && str(a, "password").equals(password)) return a;
        return null;
    }

    /** The stored status, except that an Active account whose exp_date has passed is Expired. */
    static String status(Map<String, Object> account) {
        String s = str(account, "status");
        String exp = str(account, "exp_date");
        if (s.equals("Active") && !exp.isEmpty() && Long.parseLong(exp) < now()) return "Expired";
        return s;
    }

    /** The first account that may play, for the URL-hosted playlist. */
    Map<String, Object> firstActive() {
        for (Map<String, Object> a : accounts) if (status(a).equals("Active")) return a;
        return null;
    }

    /** The entry of a Stalker MAC (case-insensitive), or null when it is not registered. */
    Map<String, Object> mac(String mac) {
        if (mac == null) return null;
        for (Map<String, Object> m : macs) if (str(m, "mac").equalsIgnoreCase(mac)) return m;
        return null;
    }

    /** Active unless stored otherwise; an Active MAC whose end_date has passed is Expired. */
    static String macStatus(Map<String, Object> entry) {
        String s = entry.containsKey("status") ? str(entry, "status") : "Active";
        String end = str(entry, "end_date");
        if (s.equals("Active") && !end.isEmpty() && parseSqlTime(end) < now()) return "Expired";
        return s;
    }

    /** The programmes of a channel that overlap [from, to), from its rotation. */
    static List<Programme> programmes(Map<String, Object> channel, long from, long to) {
        List<Map<String, Object>> rotation = list(channel, "programmes");
        List<Programme> out = new ArrayList<>();
        long cycle = 0;
        for (Map<String, Object> p : rotation) cycle += num(p, "minutes") * 60;
        if (cycle <= 0) return out;
        long t = Math.floorDiv(from, cycle) * cycle;
        for (int k = 0; t < to; k = (k + 1) % rotation.size()) {
            Map<String, Object> p = rotation.get(k);
            long end = t + num(p, "minutes") * 60;
            if (end > from) out.add(new Programme(channel, t, end, str(p, "title"), str(p, "desc")));
            t = end;
        }
        return out;
    }

    /** The programme of a channel on air at a time. */
    static Programme at(Map<String, Object> channel, long time) {
        List<Programme> l = programmes(channel, time, time + 1);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Catch-up is kept for archive_days on channels with tv_archive 1. */
    static boolean inArchive(Map<String, Object> channel, long start, long stop) {
        long now = now();
        return num(channel, "tv_archive") == 1 && stop <= now && start >= now - num(channel, "archive_days") * 86400;
    }
}
