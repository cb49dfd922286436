// Stand-in for an IPTV portal (Xtream Codes API, Stalker middleware, M3U/XMLTV hosting) used by tests and runs: the Stalker (MAG) portal's load script and play links.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.portal.Catalogue.num;
import static stubs.portal.Catalogue.str;
import static stubs.portal.Json.obj;

/**
 * Answers type/action queries of a Stalker portal's load.php / portal.php. A session starts with
 * stb/handshake (token for the MAC cookie); get_profile admits the token when the MAC is listed
 * and Active; every other action needs an admitted token in "Authorization: Bearer", else the
 * body is "Authorization failed.". Lists are paged (p, from 1). The watchdog gives the MAC's events
 * (messages, reboot, cut_off...) one at a time until each is confirmed, polled every
 * watchdog_timeout seconds of the profile (the MAC's own, else 120). itv/set_claim keeps a
 * channel's fault report (real_type: the fault kind) when the channel exists. A channel marked
 * stalker_direct_link is listed with a direct tokened play link, valid until the links expire.
 */
final class Stalker {
    private static final int PAGE = 14, EPG_PAGE = 10;
    private static final Pattern CH = Pattern.compile("/ch/(\\d+)");
    private static final Pattern MEDIA = Pattern.compile("/media/(file|episode)_(\\d+)\\.");
    private static final Pattern ARCHIVE = Pattern.compile("/media/(\\d+)\\.mpg");
    private static final Pattern STORAGE = Pattern.compile("/storage/(\\d+)/(\\d{8})-(\\d{2})\\.(mpg|m3u8|ts)");
    /** HLS archive: index-&lt;from&gt;-now.m3u8 (the link), mono-&lt;from&gt;-now.m3u8 (its playlist), segments by start time. */
    private static final Pattern HLS_PLAYLIST = Pattern.compile("/storage/(\\d+)/(index|mono)-(\\d+)-now\\.m3u8");
    private static final Pattern HLS_SEGMENT = Pattern.compile("/storage/(\\d+)/(\\d{4}/\\d{2}/\\d{2}/\\d{2}/\\d{2}/\\d{2})-(\\d+)\\.ts");
    private static final DateTimeFormatter SEGMENT_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd/HH/mm/ss");
    /** Length of one archive segment of the HLS form. */
    private static final int SEGMENT_SECONDS = 10;
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyyMMdd-HH");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private final PortalServer portal;
    private final Catalogue data;
    private final SecureRandom random = new SecureRandom();
    /** token → MAC, and the tokens whose profile was accepted. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> admitted = new ConcurrentHashMap<>();
    /** play_token → "kind:id[:start:stop]" of a created link; a storage token → "storage:channel". */
    private final Map<String, String> links = new ConcurrentHashMap<>();
    /** MAC → ids of the events it confirmed (watchdog confirm_event). */
    private final Map<String, java.util.Set<String>> confirmed = new ConcurrentHashMap<>();
    /** Fault reports (itv/set_claim) in arrival order, each "MAC type id real_type". */
    final List<String> claims = new java.util.concurrent.CopyOnWriteArrayList<>();

    Stalker(PortalServer portal) {
        this.portal = portal;
        this.data = portal.data;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    private static String cookie(HttpExchange ex, String name) {
        String h = ex.getRequestHeaders().getFirst("Cookie");
        if (h == null) return null;
        for (String part : h.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void js(HttpExchange ex, Object value) throws IOException {
        PortalServer.json(ex, obj("js", value));
    }

    void handle(HttpExchange ex, Map<String, String> q) throws IOException {
        String type = q.getOrDefault("type", ""), action = q.getOrDefault("action", "");
        String mac = cookie(ex, "mac");
        if (type.equals("stb") && action.equals("handshake")) {
            String token = hex(16);
            if (mac != null) tokens.put(token, mac);
            js(ex, obj("token", token, "random", hex(20).toLowerCase(Locale.ROOT)));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (mac == null || !mac.equals(tokens.get(token))) {
            PortalServer.send(ex, 200, "text/html", "Authorization failed.");
            return;
        }
        if (type.equals("stb") && action.equals("get_profile")) {
            js(ex, profile(token, mac));
            return;
        }
        if (!admitted.containsKey(token)) {
            PortalServer.send(ex, 200, "text/html", "Authorization failed.");
            return;
        }
        Map<String, Object> entry = data.mac(mac);
        switch (type + "/" + action) {
            case "account_info/get_main_info": {
                String end = str(entry, "end_date");
                js(ex, obj("mac", mac, "phone", end, "end_date", end.isEmpty() ? null : end));
                break;
            }
            case "watchdog/get_events": js(ex, obj("data", nextEvent(mac, entry))); break;
            case "watchdog/confirm_event":
                confirmed.computeIfAbsent(mac, k -> ConcurrentHashMap.newKeySet()).add(q.getOrDefault("event_active_id", ""));
                js(ex, obj("data", "ok"));
                break;
            case "itv/set_claim": {
                boolean known = Catalogue.byId(data.channels, q.getOrDefault("id", "")) != null;
                if (known) claims.add(mac + " itv " + q.get("id") + " " + q.getOrDefault("real_type", ""));
                js(ex, known);
                break;
            }
            case "itv/get_genres": js(ex, genres(data.liveCategories)); break;
            case "itv/get_all_channels": js(ex, page(channels(ex, mac, data.channels), 1, Integer.MAX_VALUE, -1)); break;
            case "itv/get_ordered_list":
                js(ex, page(channels(ex, mac, Catalogue.inCategory(data.channels, q.get("genre"))), pageNo(q), PAGE, 0));
                break;
            case "itv/create_link": js(ex, liveLink(ex, mac, q.getOrDefault("cmd", ""))); break;
            case "radio/get_ordered_list": js(ex, page(radio(data.radio), pageNo(q), PAGE, 0)); break;
            case "itv/get_short_epg": js(ex, shortEpg(q.get("ch_id"), q.get("size"))); break;
            case "itv/get_epg_info": js(ex, epgInfo(q.get("period"))); break;
            case "epg/get_week": js(ex, week()); break;
            case "epg/get_simple_data_table": js(ex, epgTable(q.get("ch_id"), q.get("date"), pageNo(q))); break;
            case "tv_archive/get_link_for_channel": js(ex, timeShiftLink(ex, mac, q.get("ch_id"))); break;
            case "tv_archive/create_link": js(ex, archiveLink(ex, mac, q.getOrDefault("cmd", ""))); break;
            case "vod/get_categories": js(ex, genres(vodCategories())); break;
            case "series/get_categories": js(ex, genres(data.seriesCategories)); break;
            case "vod/get_ordered_list": case "series/get_ordered_list":
                js(ex, vodList(type.equals("series"), q));
                break;
            case "vod/create_link": case "series/create_link": js(ex, vodLink(ex, mac, q.getOrDefault("cmd", ""))); break;
            case "vod/get_genres_by_category_alias": js(ex, filters(data.movies, "genre")); break;
            case "series/get_genres_by_category_alias": js(ex, filters(data.series, "genre")); break;
            case "vod/get_years": js(ex, filters(data.movies, "year")); break;
            case "series/get_years": js(ex, filters(data.series, "year")); break;
            case "vod/get_abc": js(ex, filters(data.movies, "abc")); break;
            case "series/get_abc": js(ex, filters(data.series, "abc")); break;
            default: js(ex, null);
        }
    }

    /**
     * The MAC's first event (its "events" in the data) not yet confirmed, as get_events gives it; with none
     * left, the count of waiting messages, 0.
     */
    private Map<String, Object> nextEvent(String mac, Map<String, Object> entry) {
        java.util.Set<String> done = confirmed.getOrDefault(mac, java.util.Set.of());
        for (Map<String, Object> e : Catalogue.list(entry, "events")) {
            if (done.contains(str(e, "id"))) continue;
            return obj("id", str(e, "id"), "event", str(e, "event"), "need_confirm", "1", "msg", str(e, "msg"),
                    "reboot_after_ok", str(e, "event").equals("reboot") ? "1" : "0", "auto_hide_timeout", "0",
                    "additional_services_on", "1");
        }
        return obj("msgs", 0, "additional_services_on", "1");
    }

    private static int pageNo(Map<String, String> q) {
        String p = q.get("p");
        return p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
    }

    /** status 0 admits the token; an unregistered, blocked or expired MAC gets status 1 and block_msg. */
    private Map<String, Object> profile(String token, String mac) {
        Map<String, Object> entry = data.mac(mac);
        String status = entry == null ? "Unregistered" : Catalogue.macStatus(entry);
        Map<String, Object> p = obj("id", entry == null ? null : String.valueOf(data.macs.indexOf(entry) + 1),
                "name", entry == null ? null : str(entry, "name"), "mac", mac, "login", "", "fname", "", "phone", "",
                "ls", "", "stb_type", "MAG250", "locale", "en_GB.utf8", "timezone", data.timezone,
                "parent_password", "0000", "tariff_plan_id", "0", "allowed_stb_types", List.of("mag250"),
                "watchdog_timeout", entry == null || str(entry, "watchdog_timeout").isEmpty() ? 120 : num(entry, "watchdog_timeout"),
                "end_date", entry == null || str(entry, "end_date").isEmpty() ? null : str(entry, "end_date"));
        if (status.equals("Active")) {
            admitted.put(token, Boolean.TRUE);
            p.put("status", 0);
        } else {
            p.put("status", 1);
            p.put("block_msg", entry == null ? "Your STB is not registered. Please contact your provider."
                    : status.equals("Expired") ? "Your subscription has expired. Please contact your provider."
                    : "Your STB is blocked. Please contact your provider.");
        }
        return p;
    }

    private static Map<String, Object> page(List<Object> all, int p, int size, int selected) {
        int from = size == Integer.MAX_VALUE ? 0 : (int) Math.min(all.size(), (long) (p - 1) * size);
        int to = size == Integer.MAX_VALUE ? all.size() : Math.min(all.size(), from + size);
        return obj("total_items", all.size(), "max_page_items", size == Integer.MAX_VALUE ? all.size() : size,
                "selected_item", selected < 0 ? 0 : selected, "cur_page", selected < 0 ? 0 : p,
                "data", new ArrayList<>(all.subList(from, to)));
    }

    private static List<Object> genres(List<Map<String, Object>> cats) {
        List<Object> out = new ArrayList<>();
        out.add(obj("id", "*", "title", "All", "alias", "*", "censored", 0));
        for (Map<String, Object> c : cats)
            out.add(obj("id", str(c, "id"), "title", str(c, "name"),
                    "alias", str(c, "name").toLowerCase(Locale.ROOT), "censored", num(c, "censored")));
        return out;
    }

    /**
     * The channels as listed: a cmd for create_link, or for a channel marked stalker_direct_link
     * a direct play link (a play token of this listing, use_http_tmp_link 0).
     */
    private List<Object> channels(HttpExchange ex, String mac, List<Map<String, Object>> chans) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : chans) {
            boolean direct = Boolean.TRUE.equals(c.get("stalker_direct_link"));
            String cmd = direct
                    ? "ffmpeg " + playUrl(ex, mac, "live.php", "live:" + str(c, "id")) + "&stream=" + str(c, "id") + "&extension=ts"
                    : "ffmpeg http://localhost/ch/" + str(c, "id") + "_";
            boolean archive = num(c, "tv_archive") == 1;
            out.add(obj("id", str(c, "id"), "name", str(c, "name"), "number", str(c, "num"), "censored", 0,
                    "cmd", cmd, "tv_genre_id", str(c, "category_id"), "xmltv_id", str(c, "epg_id"),
                    "logo", str(c, "logo"), "tv_archive", archive ? 1 : 0, "archive", archive ? 1 : 0,
                    "tv_archive_duration", archive ? num(c, "archive_days") * 24 : 0, "use_http_tmp_link", direct ? "0" : "1",
                    "fav", 0, "cmds", List.of(obj("id", str(c, "id"), "ch_id", str(c, "id"), "url", cmd))));
        }
        return out;
    }

    /** Radio stations; their cmd is resolved by itv create_link as a channel's is. */
    private static List<Object> radio(List<Map<String, Object>> stations) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : stations)
            out.add(obj("id", str(r, "id"), "name", str(r, "name"), "number", str(r, "num"),
                    "cmd", "ffmpeg http://localhost/ch/" + str(r, "id") + "_", "use_http_tmp_link", "0", "status", 1));
        return out;
    }

    private String playUrl(HttpExchange ex, String mac, String file, String what) {
        String t = hex(12);
        links.put(t, what);
        return portal.getBaseUrl() + "/play/" + file + "?mac=" + URLEncoder.encode(mac, StandardCharsets.UTF_8)
                + "&play_token=" + t;
    }

    private static Map<String, Object> nothing() {
        return obj("id", "", "cmd", "", "error", "nothing_to_play");
    }

    private Map<String, Object> liveLink(HttpExchange ex, String mac, String cmd) {
        Matcher m = CH.matcher(cmd);
        if (!m.find() || (Catalogue.byId(data.channels, m.group(1)) == null && Catalogue.byId(data.radio, m.group(1)) == null))
            return nothing();
        String id = m.group(1);
        return obj("id", id, "cmd", "ffmpeg " + playUrl(ex, mac, "live.php", "live:" + id) + "&stream=" + id + "&extension=ts",
                "streamer_id", 0, "load", 0, "error", "");
    }

    private Map<String, Object> vodLink(HttpExchange ex, String mac, String cmd) {
        Matcher m = MEDIA.matcher(cmd);
        if (!m.find()) return nothing();
        String id = m.group(2);
        Map<String, Object> item = m.group(1).equals("file") ? Catalogue.byId(data.movies, id) : episode(id);
        if (item == null && m.group(1).equals("file")) item = episodeOfFile(id);
        if (item == null) return nothing();
        return obj("id", id, "cmd", "ffmpeg " + playUrl(ex, mac, "movie.php", m.group(1) + ":" + id)
                + "&stream=" + id + "." + str(item, "ext"), "error", "");
    }

    /** The catch-up link of one programme, from "auto /media/<programme id>.mpg". */
    private Map<String, Object> archiveLink(HttpExchange ex, String mac, String cmd) {
        Matcher m = ARCHIVE.matcher(cmd);
        if (!m.find()) return nothing();
        long pid = Long.parseLong(m.group(1));
        Map<String, Object> ch = Catalogue.byId(data.channels, String.valueOf(pid / Catalogue.ID_SPAN));
        if (ch == null) return nothing();
        Catalogue.Programme p = Catalogue.at(ch, pid % Catalogue.ID_SPAN * 60);
        if (p == null || p.id != pid || !Catalogue.inArchive(ch, p.start, p.stop)) return nothing();
        return obj("id", String.valueOf(pid), "cmd", "ffmpeg " + playUrl(ex, mac, "archive.php",
                "archive:" + str(ch, "id") + ":" + p.start + ":" + p.stop), "error", "");
    }

    /**
     * Time shift on the programme on air: the link of the channel's archive file of the current
     * hour in the portal's storage (see {@link #storage}), the position in the programme and its
     * length. A channel whose stalker_timeshift is "hls" is kept as HLS segments instead: its link
     * is the playlist from now on (index-&lt;now&gt;-now.m3u8).
     */
    private Map<String, Object> timeShiftLink(HttpExchange ex, String mac, String chId) {
        Map<String, Object> ch = Catalogue.byId(data.channels, chId);
        if (ch == null || num(ch, "tv_archive") != 1) return nothing();
        long now = Catalogue.now();
        Catalogue.Programme p = Catalogue.at(ch, now);
        if (p == null) return nothing();
        String t = hex(12);
        links.put(t, "storage:" + chId);
        String url = str(ch, "stalker_timeshift").equals("hls")
                ? portal.getBaseUrl() + "/storage/" + chId + "/index-" + now + "-now.m3u8?token=" + t
                : portal.getBaseUrl() + "/storage/" + chId + "/"
                + HOUR.format(java.time.LocalDateTime.ofEpochSecond(now - now % 3600, 0, ZoneOffset.UTC)) + ".mpg?token=" + t;
        return obj("id", String.valueOf(p.id), "cmd", "ffmpeg " + url + " position:" + (now - p.start)
                + " media_len:" + (p.stop - p.start), "error", "");
    }

    /**
     * /storage/&lt;channel&gt;/&lt;yyyyMMdd-HH&gt;.mpg|m3u8|ts: the channel's archive, one file per hour
     * (UTC), for a token that get_link_for_channel gave for that channel and an hour within the
     * channel's archive days, up to now. The .mpg link redirects to the hour's HLS playlist, which
     * lists the hour's .ts file (up to now for the current hour).
     */
    void storage(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (HLS_PLAYLIST.matcher(path).matches() || HLS_SEGMENT.matcher(path).matches()) {
            hlsStorage(ex, path, q.getOrDefault("token", ""));
            return;
        }
        Matcher m = STORAGE.matcher(path);
        String token = q.getOrDefault("token", "");
        if (!m.matches() || !("storage:" + m.group(1)).equals(links.get(token))) {
            PortalServer.send(ex, 403, "text/plain", "");
            return;
        }
        Map<String, Object> ch = Catalogue.byId(data.channels, m.group(1));
        long start = LocalDate.parse(m.group(2), DAY).atStartOfDay(ZoneOffset.UTC).toEpochSecond()
                + Integer.parseInt(m.group(3)) * 3600L;
        long now = Catalogue.now();
        long stop = Math.min(start + 3600, now);
        if (ch == null || start >= now || !Catalogue.inArchive(ch, start, stop)) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        String hour = m.group(2) + "-" + m.group(3);
        switch (m.group(4)) {
            case "mpg":
                ex.getResponseHeaders().add("Location", portal.getBaseUrl() + "/storage/" + m.group(1) + "/" + hour + ".m3u8?token=" + token);
                PortalServer.send(ex, 302, "text/plain", "");
                break;
            case "m3u8":
                PortalServer.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3600\n"
                        + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + (stop - start) + ".0,\n" + hour + ".ts?token=" + token + "\n"
                        + (stop - start == 3600 ? "#EXT-X-ENDLIST\n" : ""));
                break;
            default:
                PortalServer.send(ex, 200, "video/mp2t", TsStream.of(ch));
        }
    }

    /**
     * The HLS form of a channel's archive (see {@link #timeShiftLink}), for a token that
     * get_link_for_channel gave for that channel: segments of SEGMENT_SECONDS named by their UTC
     * start and length in ms ("yyyy/MM/dd/HH/mm/ss-10000.ts"). index-&lt;from&gt;-now.m3u8 redirects
     * to mono-&lt;from&gt;-now.m3u8, the playlist of the segments from the one holding &lt;from&gt;
     * (epoch seconds, within the channel's archive days, up to now) to the last one ended by now.
     */
    private void hlsStorage(HttpExchange ex, String path, String token) throws IOException {
        Matcher list = HLS_PLAYLIST.matcher(path), seg = HLS_SEGMENT.matcher(path);
        String chId = list.matches() ? list.group(1) : seg.matches() ? seg.group(1) : "";
        if (!("storage:" + chId).equals(links.get(token))) {
            PortalServer.send(ex, 403, "text/plain", "");
            return;
        }
        Map<String, Object> ch = Catalogue.byId(data.channels, chId);
        long now = Catalogue.now();
        long first = ch == null ? now : now - num(ch, "archive_days") * 86400;
        String length = String.valueOf(SEGMENT_SECONDS * 1000);
        if (list.matches()) {
            long from = Long.parseLong(list.group(3));
            if (ch == null || from > now || from < first) {
                PortalServer.send(ex, 404, "text/plain", "");
            } else if (list.group(2).equals("index")) {
                ex.getResponseHeaders().add("Location", portal.getBaseUrl() + "/storage/" + chId + "/mono-" + from + "-now.m3u8?token=" + token);
                PortalServer.send(ex, 302, "text/plain", "");
            } else {
                StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                        + "\n#EXT-X-MEDIA-SEQUENCE:" + from / SEGMENT_SECONDS + "\n");
                for (long t = from - from % SEGMENT_SECONDS; t + SEGMENT_SECONDS <= now; t += SEGMENT_SECONDS) {
                    s.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n")
                            .append(SEGMENT_TIME.format(java.time.LocalDateTime.ofEpochSecond(t, 0, ZoneOffset.UTC)))
                            .append('-').append(length).append(".ts?token=").append(token).append('\n');
                }
                PortalServer.send(ex, 200, "application/vnd.apple.mpegurl", s.toString());
            }
            return;
        }
        long start = java.time.LocalDateTime.parse(seg.group(2), SEGMENT_TIME).toEpochSecond(ZoneOffset.UTC);
        if (ch == null || start % SEGMENT_SECONDS != 0 || !seg.group(3).equals(length) || start < first
                || start + SEGMENT_SECONDS > now) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        PortalServer.send(ex, 200, "video/mp2t", TsStream.of(ch));
    }

    private Map<String, Object> episode(String id) {
        for (Map<String, Object> s : data.series)
            for (Map<String, Object> season : Catalogue.list(s, "seasons"))
                for (Map<String, Object> e : Catalogue.list(season, "episodes"))
                    if (str(e, "id").equals(id)) return e;
        return null;
    }

    /** The episode of a video club file id (see {@link #episodeFiles}), or null when no such file is listed. */
    private Map<String, Object> episodeOfFile(String fileId) {
        long id = Long.parseLong(fileId);
        for (Map<String, Object> s : data.series)
            for (Map<String, Object> f : Catalogue.list(s, "stalker_vod_files"))
                if (num(f, "quality") == id % 100)
                    for (Map<String, Object> season : Catalogue.list(s, "seasons"))
                        for (Map<String, Object> e : Catalogue.list(season, "episodes"))
                            if (str(e, "id").equals(String.valueOf(id / 100))) return e;
        return null;
    }

    private static Map<String, Object> event(Catalogue.Programme p, long now) {
        return obj("id", String.valueOf(p.id), "ch_id", str(p.channel, "id"), "time", Catalogue.sqlTime(p.start),
                "time_to", Catalogue.sqlTime(p.stop), "duration", p.stop - p.start, "name", p.title, "descr", p.desc,
                "real_id", str(p.channel, "id") + "_" + p.start, "start_timestamp", p.start, "stop_timestamp", p.stop,
                "t_time", HM.format(java.time.LocalDateTime.ofEpochSecond(p.start, 0, ZoneOffset.UTC)),
                "t_time_to", HM.format(java.time.LocalDateTime.ofEpochSecond(p.stop, 0, ZoneOffset.UTC)),
                "mark_archive", Catalogue.inArchive(p.channel, p.start, p.stop) ? 1 : 0, "mark_memo", 0,
                "open", p.start <= now && now < p.stop ? 1 : 0);
    }

    private Object shortEpg(String chId, String size) {
        Map<String, Object> ch = Catalogue.byId(data.channels, chId);
        List<Object> out = new ArrayList<>();
        if (ch == null) return out;
        long now = Catalogue.now();
        int max = size == null || size.isEmpty() ? 10 : Integer.parseInt(size);
        for (Catalogue.Programme p : Catalogue.programmes(ch, now, now + 2 * 86400)) {
            if (out.size() >= max) break;
            out.add(event(p, now));
        }
        return out;
    }

    private Object epgInfo(String period) {
        long now = Catalogue.now();
        long hours = period == null || period.isEmpty() ? 3 : Long.parseLong(period);
        Map<String, Object> byChannel = new java.util.LinkedHashMap<>();
        for (Map<String, Object> c : data.channels) {
            List<Object> l = new ArrayList<>();
            for (Catalogue.Programme p : Catalogue.programmes(c, now, now + hours * 3600)) l.add(event(p, now));
            byChannel.put(str(c, "id"), l);
        }
        return obj("data", byChannel);
    }

    /** The days EPG is offered for: a week back to a week ahead, today marked. */
    private static Object week() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<Object> out = new ArrayList<>();
        for (int d = -7; d <= 7; d++) {
            LocalDate day = today.plusDays(d);
            out.add(obj("f_human", day.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH)),
                    "f_mysql", day.toString(), "today", d == 0 ? 1 : 0));
        }
        return out;
    }

    /** A channel's programmes of one UTC day, paged; on today's first request the page of the programme on air. */
    private Object epgTable(String chId, String date, int p) {
        Map<String, Object> ch = Catalogue.byId(data.channels, chId);
        long now = Catalogue.now();
        LocalDate day = date == null || date.isEmpty() ? LocalDate.now(ZoneOffset.UTC) : LocalDate.parse(date);
        long from = day.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        List<Object> all = new ArrayList<>();
        int current = -1;
        if (ch != null) for (Catalogue.Programme prog : Catalogue.programmes(ch, from, from + 86400)) {
            if (prog.start < from) continue;
            if (prog.start <= now && now < prog.stop) current = all.size();
            all.add(event(prog, now));
        }
        Map<String, Object> page = page(all, p, EPG_PAGE, 0);
        page.put("selected_item", current >= 0 && current / EPG_PAGE + 1 == p ? current % EPG_PAGE + 1 : 0);
        page.put("cur_page", p);
        return page;
    }

    /**
     * vod or series lists: contents (movie_id 0), seasons of a series, episodes of a season, or one
     * episode's file; in the video club (vod), the files of the episode of a series with
     * stalker_vod_files.
     */
    private Object vodList(boolean isSeries, Map<String, String> q) {
        String movieId = q.getOrDefault("movie_id", "0"), seasonId = q.getOrDefault("season_id", "0"),
                episodeId = q.getOrDefault("episode_id", "0");
        List<Object> all = new ArrayList<>();
        if (movieId.isEmpty() || movieId.equals("0")) {
            String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            for (Map<String, Object> v : Catalogue.inCategory(isSeries ? data.series : vodItems(), q.get("category"))) {
                if (!search.isEmpty() && !str(v, "name").toLowerCase(Locale.ROOT).contains(search)) continue;
                Map<String, Object> item = obj("id", str(v, "id"), "name", str(v, "name"), "o_name", str(v, "name"),
                        "description", str(v, "plot"), "year", str(v, "year"), "director", str(v, "director"),
                        "actors", str(v, "cast"), "genres_str", str(v, "genre"), "rating_imdb", str(v, "rating"),
                        "time", num(v, "duration_secs") / 60, "screenshot_uri", str(v, "cover"),
                        "category_id", str(v, "category_id"), "added", Catalogue.sqlTime(num(v, "added")),
                        "is_series", isSeries || v.containsKey("stalker_vod_files") ? 1 : 0);
                item.put("cmd", isSeries || v.containsKey("stalker_vod_files") ? "" : "/media/file_" + str(v, "id") + ".mpg");
                if (!isSeries && v.containsKey("stalker_vod_files")) item.put("has_files", 1);
                all.add(item);
            }
            return page(all, pageNo(q), PAGE, 0);
        }
        Map<String, Object> s = Catalogue.byId(data.series, movieId.split(":")[0]);
        if (s == null) {
            Map<String, Object> v = Catalogue.byId(data.movies, movieId);
            if (v != null) all.add(obj("id", str(v, "id"), "name", str(v, "name"), "cmd", "/media/file_" + str(v, "id") + ".mpg"));
            return page(all, pageNo(q), PAGE, 0);
        }
        String season = seasonId.contains(":") ? seasonId.substring(seasonId.lastIndexOf(':') + 1) : seasonId;
        for (Map<String, Object> se : Catalogue.list(s, "seasons")) {
            String sn = str(se, "season");
            List<Map<String, Object>> eps = Catalogue.list(se, "episodes");
            if (season.isEmpty() || season.equals("0")) {
                List<Object> nums = new ArrayList<>();
                for (Map<String, Object> e : eps) nums.add(num(e, "episode"));
                all.add(obj("id", str(s, "id") + ":" + sn, "name", str(se, "name"), "is_season", true,
                        "series", nums, "screenshot_uri", str(s, "cover"), "cmd", ""));
            } else if (sn.equals(season)) {
                for (Map<String, Object> e : eps) {
                    if (!(episodeId.isEmpty() || episodeId.equals("0")) && !episodeId.endsWith(str(e, "id"))
                            && !episodeId.endsWith(":" + str(e, "episode"))) continue;
                    if (!isSeries && !(episodeId.isEmpty() || episodeId.equals("0")) && s.containsKey("stalker_vod_files")) {
                        all.addAll(episodeFiles(s, e));
                        continue;
                    }
                    all.add(obj("id", str(s, "id") + ":" + sn + ":" + str(e, "episode"), "name", str(e, "title"),
                            "is_episode", true, "series_number", num(e, "episode"), "description", str(e, "plot"),
                            "time", num(e, "duration_secs") / 60, "cmd", "/media/episode_" + str(e, "id") + ".mpg"));
                }
            }
        }
        return page(all, pageNo(q), PAGE, 0);
    }

    /**
     * The video club (vod) items: the movies, then the series that have stalker_vod_files (listed
     * with is_series and has_files; below each episode, one file per entry there).
     */
    private List<Map<String, Object>> vodItems() {
        List<Map<String, Object>> out = new ArrayList<>(data.movies);
        for (Map<String, Object> s : data.series) if (s.containsKey("stalker_vod_files")) out.add(s);
        return out;
    }

    /** The vod categories, and the categories of the series that vodItems lists. */
    private List<Map<String, Object>> vodCategories() {
        List<Map<String, Object>> out = new ArrayList<>(data.vodCategories);
        for (Map<String, Object> c : data.seriesCategories)
            if (!Catalogue.inCategory(vodItems(), str(c, "id")).isEmpty() && Catalogue.byId(out, str(c, "id")) == null) out.add(c);
        return out;
    }

    /**
     * The files of an episode of a video club series, one per stalker_vod_files entry: id is the
     * episode id times 100 plus the entry's quality, played by create_link of its cmd.
     */
    private static List<Object> episodeFiles(Map<String, Object> s, Map<String, Object> e) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : Catalogue.list(s, "stalker_vod_files")) {
            String id = String.valueOf(Long.parseLong(str(e, "id")) * 100 + num(f, "quality"));
            out.add(obj("id", id, "name", str(f, "name"), "video_id", str(s, "id"), "series_id", str(e, "episode"),
                    "file_type", "video", "url", "", "languages", "", "accessed", 1, "status", 1, "is_file", 1,
                    "quality", num(f, "quality"), "cmd", "/media/file_" + id + "." + str(e, "ext")));
        }
        return out;
    }

    /** The genres, years or first letters that the items have, after an "All" entry. */
    private static List<Object> filters(List<Map<String, Object>> items, String kind) {
        TreeSet<String> values = new TreeSet<>();
        for (Map<String, Object> v : items) {
            String s = kind.equals("abc") ? str(v, "name").substring(0, 1).toUpperCase(Locale.ROOT) : str(v, kind);
            if (!s.isEmpty()) values.add(s);
        }
        List<Object> out = new ArrayList<>();
        out.add(obj("id", "*", "title", "*"));
        for (String s : values) out.add(obj("id", s, "title", s));
        return out;
    }

    /** The recording format file a MAG box reads; the extension after the first '.' is "mpg". */
    String tvArchiveJs() {
        return "var tv_archive_format = 'auto /media/' + program_id + '.mpg';\n";
    }

    /** /play/live.php, movie.php, archive.php: a created link plays while its play_token is known. */
    /** The play tokens issued so far run out, as a portal's tokened links do after a while. */
    void expireLinks() {
        links.clear();
    }

    void play(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String what = links.get(q.getOrDefault("play_token", ""));
        String file = path.substring("/play/".length());
        String kind = what == null ? "" : what.substring(0, what.indexOf(':'));
        boolean ok = (file.equals("live.php") && kind.equals("live"))
                || (file.equals("movie.php") && (kind.equals("file") || kind.equals("episode")))
                || (file.equals("archive.php") && kind.equals("archive"));
        if (!ok) {
            PortalServer.send(ex, 403, "text/plain", "");
            return;
        }
        String id = what.split(":")[1];
        Map<String, Object> item = kind.equals("file") ? Catalogue.byId(data.movies, id) : kind.equals("episode") ? episode(id) : Catalogue.byId(data.channels, id);
        if (item == null) item = kind.equals("file") ? episodeOfFile(id) : Catalogue.byId(data.radio, id);
        PortalServer.serve(ex, item, id, kind.equals("live") || kind.equals("archive"), "");
    }
}
