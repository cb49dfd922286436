// Stand-in for an IPTV portal (Xtream Codes API, Stalker middleware, M3U/XMLTV hosting) used by tests and runs: the HTTP server, Xtream API, playlists, XMLTV and stream URLs; the same server also routes the TMDB, OpenSubtitles, sports, device sign-up and picon stand-ins.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.portal.Catalogue.num;
import static stubs.portal.Catalogue.str;
import static stubs.portal.Json.obj;

/**
 * A loopback IPTV portal answering from a catalogue file. Start with {@code new PortalServer(port,
 * dataFile).start()} (port 0 picks a free one, see {@link #getPort()}), or run {@code main(port, dataFile)}.
 */
public final class PortalServer {
    /** The internet probe's file (setting mol3.netcheck.url), as Windows' connectivity check serves it. */
    static final String NCSI = "/ncsi.txt";
    private static final Pattern STREAM = Pattern.compile(
            "/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)");
    private static final Pattern TIMESHIFT = Pattern.compile(
            "/timeshift/([^/]+)/([^/]+)/(\\d+)/(\\d{4}-\\d{2}-\\d{2}:\\d{2}-\\d{2})/(\\d+)\\.(\\w+)");
    private static final DateTimeFormatter SHIFT = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    final Catalogue data;
    private final int requestedPort;
    private HttpServer server;
    private final Stalker stalker;
    private final Tmdb tmdb;
    private final Subtitles subtitles;
    private final Sports sports;
    private final DeviceSignup deviceSignup = new DeviceSignup();
    private final Picons picons;
    private final List<String> epgFileRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * The outside services that the app reaches by fixed hosts (TMDB, OpenSubtitles, sports,
     * device sign-up, picons) are served by the same server below their own path prefixes; their
     * data are the files tmdb.json, subtitles.json, sports.json and picons.json next to dataFile
     * (a missing file gives empty data). {@link #settings()} names the URL for each app setting.
     */
    public PortalServer(int port, Path dataFile) throws IOException {
        this.requestedPort = port;
        this.data = new Catalogue(dataFile);
        this.stalker = new Stalker(this);
        Path dir = dataFile.toAbsolutePath().getParent();
        this.tmdb = new Tmdb(dir.resolve("tmdb.json"));
        this.subtitles = new Subtitles(this, dir.resolve("subtitles.json"));
        this.sports = new Sports(this, dir.resolve("sports.json"));
        this.picons = new Picons(dir.resolve("picons.json"));
    }

    /** The device sign-up stand-in, where a test may grant an account a premium period. */
    public DeviceSignup deviceSignup() { return deviceSignup; }

    /** Expires the Stalker play links issued so far (a portal's tokens running out). */
    public void expireStalkerLinks() { stalker.expireLinks(); }

    /** The Stalker fault reports received (itv/set_claim), each "MAC type id real_type". */
    public List<String> stalkerClaims() { return new ArrayList<>(stalker.claims); }

    /** The XMLTV file requests received (/epg.xml), each as its path and query. */
    public List<String> epgFileRequests() { return new ArrayList<>(epgFileRequests); }

    /** The app's JVM system properties for the outside hosts, each with this server's URL for it. */
    public Map<String, String> settings() {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        m.put("mol3.tmdb.url", getBaseUrl() + Tmdb.PREFIX);
        m.put("mol3.opensubtitles.url", getBaseUrl() + Subtitles.PREFIX);
        m.put("mol3.sports.url", getBaseUrl() + Sports.PREFIX);
        m.put("mol3.sports.custom.url", getBaseUrl() + Sports.CUSTOM);
        m.put("mol3.signup.url", getBaseUrl() + DeviceSignup.PATH);
        m.put("mol3.picon.url", getBaseUrl() + Picons.PATH);
        m.put("mol3.netcheck.url", getBaseUrl() + NCSI);
        return m;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: PortalServer <port, 0 = any free> <data.json>");
            System.exit(2);
        }
        PortalServer s = new PortalServer(Integer.parseInt(args[0]), Path.of(args[1]));
        s.start();
        System.out.println(s.getBaseUrl());
        for (Map.Entry<String, String> e : s.settings().entrySet()) System.out.println("-D" + e.getKey() + "=" + e.getValue());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher m;
            if (path.startsWith(Tmdb.PREFIX)) {
                tmdb.handle(ex, path.substring(Tmdb.PREFIX.length()), q);
            } else if (path.startsWith(Subtitles.PREFIX + "/")) {
                subtitles.handle(ex, path.substring(Subtitles.PREFIX.length()), q);
            } else if (path.equals(Sports.CUSTOM) || path.startsWith(Sports.PREFIX + "/")) {
                sports.handle(ex, path, q);
            } else if (path.equals(DeviceSignup.PATH)) {
                deviceSignup.handle(ex);
            } else if (path.equals(Picons.PATH)) {
                picons.handle(ex);
            } else if (path.equals(NCSI)) {
                send(ex, 200, "text/plain", "Microsoft NCSI");
            } else if (path.endsWith("/player_api.php")) {
                playerApi(ex, q);
            } else if (path.endsWith("/xmltv.php")) {
                Map<String, Object> a = active(q.get("username"), q.get("password"));
                if (a == null) send(ex, 401, "text/plain", "");
                else send(ex, 200, "application/xml; charset=utf-8", xmltv());
            } else if (path.endsWith("/get.php")) {
                Map<String, Object> a = active(q.get("username"), q.get("password"));
                if (a == null) send(ex, 401, "text/plain", "");
                else send(ex, 200, "audio/x-mpegurl; charset=utf-8",
                        m3u(a, !"m3u".equals(q.get("type")), q.getOrDefault("output", "ts")));
            } else if (path.equals("/playlist.m3u")) {
                Map<String, Object> a = data.firstActive();
                if (a == null) send(ex, 404, "text/plain", "");
                else send(ex, 200, "audio/x-mpegurl; charset=utf-8", m3u(a, true, "ts"));
            } else if (path.equals("/epg.xml")) {
                epgFileRequests.add(ex.getRequestURI().toString());
                send(ex, 200, "application/xml; charset=utf-8", xmltv(q.get("category_id")));
            } else if (path.endsWith("/load.php") || path.endsWith("/portal.php")) {
                stalker.handle(ex, q);
            } else if (path.endsWith("/tv_archive.js")) {
                send(ex, 200, "application/javascript", stalker.tvArchiveJs());
            } else if (path.startsWith("/play/")) {
                stalker.play(ex, path, q);
            } else if (path.startsWith("/storage/")) {
                stalker.storage(ex, path, q);
            } else if ((m = TIMESHIFT.matcher(path)).matches()) {
                timeshift(ex, m);
            } else if ((m = STREAM.matcher(path)).matches()) {
                stream(ex, m);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- helpers ----

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(value));
    }

    /** A few MPEG-TS packets with sync byte 0x47 on the null PID 0x1FFF, stuffed with 0xFF. */
    static byte[] nullPackets(int count) {
        byte[] b = new byte[188 * count];
        for (int p = 0; p < count; p++) {
            int o = p * 188;
            java.util.Arrays.fill(b, o + 4, o + 188, (byte) 0xFF);
            b[o] = 0x47;
            b[o + 1] = 0x1F;
            b[o + 2] = (byte) 0xFF;
            b[o + 3] = (byte) (0x10 | (p & 0x0F));
        }
        return b;
    }

    /** The account of the credentials when it may watch now (status Active, not past exp_date). */
    Map<String, Object> active(String user, String password) {
        Map<String, Object> a = data.login(user, password);
        return a != null && Catalogue.status(a).equals("Active") ? a : null;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- Xtream API ----

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        String action = q.get("action");
        Map<String, Object> account = data.login(q.get("username"), q.get("password"));
        if (account == null || (action != null && !action.isEmpty() && active(q.get("username"), q.get("password")) == null)) {
            // A refused log-in: auth 0, with the server's info as the panel gives it either way.
            json(ex, obj("user_info", obj("auth", 0, "message", "Invalid username or password."), "server_info", serverInfo()));
            return;
        }
        if (action == null || action.isEmpty()) {
            json(ex, loginInfo(account));
            return;
        }
        String cat = q.get("category_id");
        switch (action) {
            case "get_live_categories": json(ex, categories(data.liveCategories)); break;
            case "get_vod_categories": json(ex, categories(data.vodCategories)); break;
            case "get_series_categories": json(ex, categories(data.seriesCategories)); break;
            case "get_live_streams": {
                List<Object> streams = liveStreams(Catalogue.inCategory(data.channels, cat));
                streams.addAll(radioStreams(Catalogue.inCategory(data.radio, cat)));
                json(ex, streams);
                break;
            }
            case "get_vod_streams": json(ex, vodStreams(Catalogue.inCategory(data.movies, cat))); break;
            case "get_series": json(ex, seriesList(Catalogue.inCategory(data.series, cat))); break;
            case "get_vod_info": json(ex, vodInfo(Catalogue.byId(data.movies, q.get("vod_id")))); break;
            case "get_series_info": json(ex, seriesInfo(Catalogue.byId(data.series, q.get("series_id")))); break;
            case "get_short_epg": json(ex, shortEpg(q.get("stream_id"), q.get("limit"))); break;
            case "get_simple_data_table": json(ex, simpleDataTable(q.get("stream_id"))); break;
            default: json(ex, new ArrayList<>());
        }
    }

    private Map<String, Object> loginInfo(Map<String, Object> a) {
        String exp = str(a, "exp_date");
        // active_cons is always "0" here, whatever connections are open, whereas an Xtream panel
        // reports the account's current connection count in that field.
        Map<String, Object> user = obj(
                "username", str(a, "username"), "password", str(a, "password"),
                "message", "", "auth", 1, "status", Catalogue.status(a),
                "exp_date", exp.isEmpty() ? null : exp, "is_trial", str(a, "is_trial").isEmpty() ? "0" : str(a, "is_trial"),
                "active_cons", "0", "created_at", str(a, "created_at"),
                "max_connections", str(a, "max_connections").isEmpty() ? "1" : str(a, "max_connections"),
                "allowed_output_formats", List.of("m3u8", "ts"));
        return obj("user_info", user, "server_info", serverInfo());
    }

    private Map<String, Object> serverInfo() {
        long now = Catalogue.now();
        return obj("url", "127.0.0.1", "port", String.valueOf(getPort()), "https_port", "",
                "server_protocol", "http", "rtmp_port", "", "timezone", data.timezone,
                "timestamp_now", now, "time_now", Catalogue.sqlTime(now), "process", true);
    }

    private static List<Object> categories(List<Map<String, Object>> cats) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cats)
            out.add(obj("category_id", str(c, "id"), "category_name", str(c, "name"), "parent_id", 0));
        return out;
    }

    private static List<Object> liveStreams(List<Map<String, Object>> chans) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : chans) {
            boolean archive = num(c, "tv_archive") == 1;
            out.add(obj("num", num(c, "num"), "name", str(c, "name"), "stream_type", "live",
                    "stream_id", num(c, "id"), "stream_icon", str(c, "logo"), "epg_channel_id", str(c, "epg_id"),
                    "added", str(c, "added"), "category_id", str(c, "category_id"), "custom_sid", "",
                    "tv_archive", archive ? 1 : 0, "direct_source", "",
                    "tv_archive_duration", archive ? num(c, "archive_days") : 0));
        }
        return out;
    }

    private static List<Object> radioStreams(List<Map<String, Object>> stations) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : stations)
            out.add(obj("num", num(c, "num"), "name", str(c, "name"), "stream_type", "radio_streams",
                    "stream_id", num(c, "id"), "stream_icon", str(c, "logo"), "epg_channel_id", "",
                    "added", str(c, "added"), "category_id", str(c, "category_id"), "custom_sid", "",
                    "tv_archive", 0, "direct_source", "", "tv_archive_duration", 0));
        return out;
    }

    private static List<Object> vodStreams(List<Map<String, Object>> movies) {
        List<Object> out = new ArrayList<>();
        int n = 1;
        for (Map<String, Object> v : movies) {
            out.add(obj("num", n++, "name", str(v, "name"), "stream_type", "movie", "stream_id", num(v, "id"),
                    "stream_icon", str(v, "cover"), "rating", str(v, "rating"), "rating_5based", rating5(v),
                    "added", str(v, "added"), "category_id", str(v, "category_id"),
                    "container_extension", str(v, "ext"), "custom_sid", "", "direct_source", ""));
        }
        return out;
    }

    private static double rating5(Map<String, Object> m) {
        String r = str(m, "rating");
        return r.isEmpty() ? 0 : Math.round(Double.parseDouble(r) * 5) / 10.0;
    }

    private static String duration(long secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    private static Object vodInfo(Map<String, Object> v) {
        if (v == null) return obj("info", new ArrayList<>(), "movie_data", new ArrayList<>());
        long secs = num(v, "duration_secs");
        Map<String, Object> info = obj("name", str(v, "name"), "o_name", str(v, "name"),
                "cover_big", str(v, "cover"), "movie_image", str(v, "cover"), "releasedate", str(v, "year") + "-01-01",
                "youtube_trailer", "", "director", str(v, "director"), "actors", str(v, "cast"), "cast", str(v, "cast"),
                "description", str(v, "plot"), "plot", str(v, "plot"), "age", "", "country", str(v, "country"),
                "genre", str(v, "genre"), "backdrop_path", new ArrayList<>(), "duration_secs", secs,
                "duration", duration(secs), "rating", str(v, "rating"), "tmdb_id", str(v, "tmdb_id"));
        Map<String, Object> movie = obj("stream_id", num(v, "id"), "name", str(v, "name"), "added", str(v, "added"),
                "category_id", str(v, "category_id"), "container_extension", str(v, "ext"),
                "custom_sid", "", "direct_source", "");
        return obj("info", info, "movie_data", movie);
    }

    private static Map<String, Object> seriesFields(Map<String, Object> s, int num) {
        return obj("num", num, "name", str(s, "name"), "series_id", num(s, "id"), "cover", str(s, "cover"),
                "plot", str(s, "plot"), "cast", str(s, "cast"), "director", str(s, "director"), "genre", str(s, "genre"),
                "releaseDate", str(s, "year") + "-01-01", "last_modified", str(s, "added"), "rating", str(s, "rating"),
                "rating_5based", rating5(s), "backdrop_path", new ArrayList<>(), "youtube_trailer", "",
                "episode_run_time", str(s, "episode_run_time"), "category_id", str(s, "category_id"));
    }

    private static List<Object> seriesList(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        int n = 1;
        for (Map<String, Object> s : list) out.add(seriesFields(s, n++));
        return out;
    }

    private static Object seriesInfo(Map<String, Object> s) {
        if (s == null) return obj("seasons", new ArrayList<>(), "info", new ArrayList<>(), "episodes", new ArrayList<>());
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new java.util.LinkedHashMap<>();
        for (Map<String, Object> season : Catalogue.list(s, "seasons")) {
            long sn = num(season, "season");
            List<Map<String, Object>> eps = Catalogue.list(season, "episodes");
            seasons.add(obj("id", sn, "season_number", sn, "name", str(season, "name"), "episode_count", eps.size(),
                    "air_date", "", "cover", str(s, "cover"), "overview", ""));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : eps) {
                long secs = num(e, "duration_secs");
                list.add(obj("id", str(e, "id"), "episode_num", num(e, "episode"), "title", str(e, "title"),
                        "container_extension", str(e, "ext"),
                        "info", obj("movie_image", str(s, "cover"), "plot", str(e, "plot"), "overview", str(e, "plot"),
                                "releasedate", "", "rating", str(s, "rating"), "duration_secs", secs, "duration", duration(secs)),
                        "custom_sid", "", "added", str(s, "added"), "season", sn, "direct_source", ""));
            }
            episodes.put(String.valueOf(sn), list);
        }
        return obj("seasons", seasons, "info", seriesFields(s, 1), "episodes", episodes);
    }

    private Map<String, Object> listing(Catalogue.Programme p, boolean table, long now) {
        Map<String, Object> m = obj("id", String.valueOf(p.id), "epg_id", "1", "title", b64(p.title), "lang", "en",
                "start", Catalogue.sqlTime(p.start), "end", Catalogue.sqlTime(p.stop), "description", b64(p.desc),
                "channel_id", str(p.channel, "epg_id"), "start_timestamp", String.valueOf(p.start),
                "stop_timestamp", String.valueOf(p.stop));
        if (table) {
            m.put("now_playing", p.start <= now && now < p.stop ? 1 : 0);
            m.put("has_archive", Catalogue.inArchive(p.channel, p.start, p.stop) ? 1 : 0);
        }
        return m;
    }

    private Object shortEpg(String streamId, String limit) {
        Map<String, Object> ch = Catalogue.byId(data.channels, streamId);
        List<Object> out = new ArrayList<>();
        if (ch != null) {
            long now = Catalogue.now();
            int max = limit == null || limit.isEmpty() ? 4 : Integer.parseInt(limit);
            for (Catalogue.Programme p : Catalogue.programmes(ch, now, now + 2 * 86400)) {
                if (out.size() >= max) break;
                out.add(listing(p, false, now));
            }
        }
        return obj("epg_listings", out);
    }

    private Object simpleDataTable(String streamId) {
        Map<String, Object> ch = Catalogue.byId(data.channels, streamId);
        List<Object> out = new ArrayList<>();
        if (ch != null) {
            long now = Catalogue.now();
            long back = Math.max(1, num(ch, "archive_days")) * 86400;
            for (Catalogue.Programme p : Catalogue.programmes(ch, now - back, now + 2 * 86400)) out.add(listing(p, true, now));
        }
        return obj("epg_listings", out);
    }

    /** XMLTV for all channels, programmes from archive depth (at least a day) back to two days ahead. */
    String xmltv() {
        return xmltv(null);
    }

    /** The XMLTV guide of the live channels, or of one live category's channels when categoryId is given. */
    String xmltv(String categoryId) {
        long now = Catalogue.now();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"portal stand-in\">\n");
        List<Map<String, Object>> channels = new ArrayList<>();
        for (Map<String, Object> c : data.channels)
            if (categoryId == null || categoryId.equals(str(c, "category_id"))) channels.add(c);
        for (Map<String, Object> c : channels) {
            b.append("  <channel id=\"").append(xml(str(c, "epg_id"))).append("\">\n    <display-name>")
                    .append(xml(str(c, "name"))).append("</display-name>\n");
            if (!str(c, "logo").isEmpty()) b.append("    <icon src=\"").append(xml(str(c, "logo"))).append("\"/>\n");
            b.append("  </channel>\n");
        }
        for (Map<String, Object> c : channels) {
            long back = Math.max(1, num(c, "archive_days")) * 86400;
            for (Catalogue.Programme p : Catalogue.programmes(c, now - back, now + 2 * 86400)) {
                b.append("  <programme start=\"").append(xmltvTime(p.start)).append("\" stop=\"").append(xmltvTime(p.stop))
                        .append("\" channel=\"").append(xml(str(c, "epg_id"))).append("\">\n    <title>")
                        .append(xml(p.title)).append("</title>\n    <desc>").append(xml(p.desc)).append("</desc>\n  </programme>\n");
            }
        }
        return b.append("</tv>\n").toString();
    }

    private static String xmltvTime(long epoch) {
        return LocalDateTime.ofEpochSecond(epoch, 0, java.time.ZoneOffset.UTC).format(XMLTV) + " +0000";
    }

    /** The account's playlist: live channels, then movies, then series episodes. */
    String m3u(Map<String, Object> a, boolean plus, String output) {
        String base = getBaseUrl();
        String cred = str(a, "username") + "/" + str(a, "password") + "/";
        String ext = output.equals("m3u8") || output.equals("hls") ? "m3u8" : "ts";
        StringBuilder b = new StringBuilder("#EXTM3U");
        if (plus) b.append(" url-tvg=\"").append(base).append("/xmltv.php?username=").append(str(a, "username"))
                .append("&password=").append(str(a, "password")).append('"');
        b.append('\n');
        for (Map<String, Object> c : data.channels)
            entry(b, plus, str(c, "epg_id"), str(c, "name"), str(c, "logo"),
                    categoryName(data.liveCategories, c), base + "/live/" + cred + str(c, "id") + "." + ext);
        for (Map<String, Object> v : data.movies)
            entry(b, plus, "", str(v, "name"), str(v, "cover"), categoryName(data.vodCategories, v),
                    base + "/movie/" + cred + str(v, "id") + "." + str(v, "ext"));
        for (Map<String, Object> s : data.series)
            for (Map<String, Object> season : Catalogue.list(s, "seasons"))
                for (Map<String, Object> e : Catalogue.list(season, "episodes"))
                    entry(b, plus, "", String.format("%s S%02dE%02d", str(s, "name"), num(season, "season"), num(e, "episode")),
                            str(s, "cover"), categoryName(data.seriesCategories, s),
                            base + "/series/" + cred + str(e, "id") + "." + str(e, "ext"));
        return b.toString();
    }

    private static void entry(StringBuilder b, boolean plus, String id, String name, String logo, String group, String url) {
        b.append("#EXTINF:-1");
        if (plus) b.append(" tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
                .append(logo).append("\" group-title=\"").append(group).append('"');
        b.append(',').append(name).append('\n').append(url).append('\n');
    }

    private static String categoryName(List<Map<String, Object>> cats, Map<String, Object> item) {
        Map<String, Object> c = Catalogue.byId(cats, str(item, "category_id"));
        return c == null ? "" : str(c, "name");
    }

    // ---- streams ----

    private Map<String, Object> episode(String id) {
        for (Map<String, Object> s : data.series)
            for (Map<String, Object> season : Catalogue.list(s, "seasons"))
                for (Map<String, Object> e : Catalogue.list(season, "episodes"))
                    if (str(e, "id").equals(id)) return e;
        return null;
    }

    private void stream(HttpExchange ex, Matcher m) throws IOException {
        String user = URLDecoder.decode(m.group(2), StandardCharsets.UTF_8);
        String pass = URLDecoder.decode(m.group(3), StandardCharsets.UTF_8);
        if (active(user, pass) == null) { send(ex, 403, "text/plain", ""); return; }
        String id = m.group(4);
        Map<String, Object> item;
        switch (m.group(1)) {
            case "live":
                item = Catalogue.byId(data.channels, id);
                if (item == null) item = Catalogue.byId(data.radio, id);
                break;
            case "movie": item = Catalogue.byId(data.movies, id); break;
            default: item = episode(id);
        }
        if (item == null) send(ex, 404, "text/plain", "");
        // An entry whose file is damaged ("damaged": true) answers packets with no programme in them.
        else if (item.get("damaged") != null) send(ex, 200, "video/mp2t", nullPackets(16));
        else serve(ex, item, id, m.group(1).equals("live"), m.group(5));
    }

    /**
     * An item's stream: one with video as MP4 (at .mpd a DASH manifest of a fragmented one, at .m4s
     * that one), a live one or its timeshift from the streaming host, as portals redirect to theirs,
     * any other as a short transport stream.
     */
    static void serve(HttpExchange ex, Object item, String id, boolean live, String ext) throws IOException {
        if (Mp4File.hasVideo(item) && "mpd".equals(ext)) send(ex, 200, "application/dash+xml", Mp4File.mpd(item, id + ".m4s"));
        else if (Mp4File.hasVideo(item) && "m4s".equals(ext)) send(ex, 200, "video/mp4", Mp4File.of(item, true));
        else if (live) {
            ex.getResponseHeaders().set("Location", TsStream.liveUrl("live-" + id, item));
            send(ex, 302, "text/plain", "");
        }
        else if (Mp4File.hasVideo(item)) send(ex, 200, "video/mp4", Mp4File.of(item));
        else send(ex, 200, "video/mp2t", TsStream.of(item));
    }

    /**
     * Unlike an Xtream panel, which plays the recorded archive from the requested start for the
     * requested minutes, this checks only that the start has passed and that the range, cut off at
     * now, lies in the channel's archive. It then answers as for the live channel: its live
     * redirect, or its DASH manifest or MP4 fragment at .mpd and .m4s. So the content never
     * depends on the start or the duration.
     */
    private void timeshift(HttpExchange ex, Matcher m) throws IOException {
        String user = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
        String pass = URLDecoder.decode(m.group(2), StandardCharsets.UTF_8);
        if (active(user, pass) == null) { send(ex, 403, "text/plain", ""); return; }
        Map<String, Object> ch = Catalogue.byId(data.channels, m.group(5));
        long start = LocalDateTime.parse(m.group(4), SHIFT).toEpochSecond(java.time.ZoneOffset.UTC);
        long stop = start + Long.parseLong(m.group(3)) * 60;
        if (ch == null || start >= Catalogue.now() || !Catalogue.inArchive(ch, start, Math.min(stop, Catalogue.now()))) send(ex, 404, "text/plain", "");
        else serve(ex, ch, m.group(5), true, m.group(6));
    }
}
