// Stand-in for the OpenSubtitles REST API (api.opensubtitles.com/api/v1, setting mol3.opensubtitles.url) used by tests and runs: log-in, log-out, search, download links with a daily quota, and the subtitle files, from data/subtitles.json.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.portal.Catalogue.list;
import static stubs.portal.Catalogue.num;
import static stubs.portal.Catalogue.str;
import static stubs.portal.Json.obj;

/**
 * Answers below {@link #PREFIX}: POST login (JSON username/password, gives a token), DELETE logout,
 * GET subtitles (filtered by tmdb_id, query, type, season/episode and languages, ordered by ratings),
 * POST download (file_id, counted against the user's allowed downloads per UTC day, or the
 * anonymous allowance without a token) and the file each download link names. Every request must
 * carry an Api-key header.
 */
final class Subtitles {
    static final String PREFIX = "/opensubtitles/api/v1";
    private static final int PER_PAGE = 60;
    private static final Pattern FILE = Pattern.compile("/files/(\\d+)/[^/]*");

    private final PortalServer server;
    private final List<Map<String, Object>> users, subtitles;
    private final long anonymousDownloads;
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /** Downloads per user name ("" without a token), for the day in {@link #day}. */
    private final Map<String, Integer> used = new HashMap<>();
    private LocalDate day = LocalDate.now(ZoneOffset.UTC);

    @SuppressWarnings("unchecked")
    Subtitles(PortalServer server, Path file) throws IOException {
        this.server = server;
        Map<String, Object> root = Files.exists(file)
                ? (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8)) : obj();
        users = list(root, "users");
        subtitles = list(root, "subtitles");
        anonymousDownloads = num(root, "anonymous_downloads");
    }

    synchronized void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Matcher m = FILE.matcher(path);
        if (m.matches() && ex.getRequestMethod().equals("GET")) {
            Map<String, Object> s = byFileId(m.group(1));
            if (s == null) PortalServer.send(ex, 404, "text/plain", "");
            else PortalServer.send(ex, 200, "application/x-subrip; charset=utf-8", str(s, "text"));
            return;
        }
        // Any non-blank Api-key header is accepted here, whatever its value, whereas the
        // OpenSubtitles service rejects keys it has not issued.
        String key = ex.getRequestHeaders().getFirst("Api-key");
        if (key == null || key.isBlank()) {
            error(ex, 403, obj("message", "You cannot consume this service", "status", 403));
            return;
        }
        String method = ex.getRequestMethod();
        if (path.equals("/login") && method.equals("POST")) login(ex);
        else if (path.equals("/logout") && method.equals("DELETE")) logout(ex);
        else if (path.equals("/subtitles") && method.equals("GET")) PortalServer.json(ex, search(q));
        else if (path.equals("/download") && method.equals("POST")) download(ex);
        else PortalServer.send(ex, 404, "text/plain", "");
    }

    private static void error(HttpExchange ex, int code, Object body) throws IOException {
        PortalServer.send(ex, code, "application/json; charset=utf-8", Json.write(body));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object v = text.isBlank() ? null : Json.parse(text);
        return v instanceof Map ? (Map<String, Object>) v : obj();
    }

    /** The token of an Authorization header, with or without the "Bearer " scheme. */
    private static String token(HttpExchange ex) {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        if (a == null || a.isBlank()) return null;
        return a.startsWith("Bearer ") ? a.substring(7).trim() : a.trim();
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, Object> b = body(ex);
        for (Map<String, Object> u : users) {
            if (str(u, "username").equals(str(b, "username")) && str(u, "password").equals(str(b, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                PortalServer.json(ex, obj("user", obj("allowed_downloads", num(u, "allowed_downloads"),
                        "level", str(u, "level"), "user_id", num(u, "user_id"), "ext_installed", false,
                        "vip", Boolean.TRUE.equals(u.get("vip"))), "token", token, "status", 200));
                return;
            }
        }
        error(ex, 401, obj("message", "Error, invalid username/password", "status", 401));
    }

    private void logout(HttpExchange ex) throws IOException {
        String t = token(ex);
        if (t == null || tokens.remove(t) == null) {
            error(ex, 401, obj("message", "invalid token", "status", 401));
            return;
        }
        PortalServer.json(ex, obj("message", "token successfully destroyed", "status", 200));
    }

    private static boolean has(String v) { return v != null && !v.isEmpty(); }

    private Object search(Map<String, String> q) {
        // Only type, tmdb_id, season_number, episode_number, languages, query, order_by and page
        // affect the result in this stub; other search parameters the real service accepts, such
        // as imdb_id or moviehash, are ignored.
        String type = q.get("type");
        String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        List<String> langs = has(q.get("languages"))
                ? Arrays.asList(q.get("languages").toLowerCase(Locale.ROOT).split(",")) : List.of();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : subtitles) {
            if (has(type) && !type.equals("all") && !str(s, "type").equals(type)) continue;
            if (has(q.get("tmdb_id")) && !q.get("tmdb_id").equals(str(s, "tmdb_id"))
                    && !q.get("tmdb_id").equals(str(s, "parent_tmdb_id"))) continue;
            if (has(q.get("season_number")) && !q.get("season_number").equals(str(s, "season_number"))) continue;
            if (has(q.get("episode_number")) && !q.get("episode_number").equals(str(s, "episode_number"))) continue;
            if (!langs.isEmpty() && !langs.contains(str(s, "language").toLowerCase(Locale.ROOT))) continue;
            if (!query.isEmpty() && !(str(s, "title") + " " + str(s, "parent_title") + " " + str(s, "release"))
                    .toLowerCase(Locale.ROOT).contains(query)) continue;
            found.add(s);
        }
        if ("download_count".equals(q.get("order_by")))
            found.sort(Comparator.comparingLong((Map<String, Object> s) -> -num(s, "download_count")));
        else if ("ratings".equals(q.get("order_by")))
            found.sort(Comparator.comparingDouble((Map<String, Object> s) -> -ratings(s)));
        int page = has(q.get("page")) ? Math.max(1, Integer.parseInt(q.get("page"))) : 1;
        int total = found.size();
        int from = Math.min(total, (page - 1) * PER_PAGE);
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> s : found.subList(from, Math.min(total, from + PER_PAGE))) data.add(entry(s));
        return obj("total_pages", (total + PER_PAGE - 1) / PER_PAGE, "total_count", total, "per_page", PER_PAGE,
                "page", page, "data", data);
    }

    private static double ratings(Map<String, Object> s) {
        String r = str(s, "ratings");
        return r.isEmpty() ? 0 : Double.parseDouble(r);
    }

    private static Object entry(Map<String, Object> s) {
        boolean episode = str(s, "type").equals("episode");
        Map<String, Object> feature = obj("feature_id", num(s, "feature_id"), "feature_type", episode ? "Episode" : "Movie",
                "year", num(s, "year"), "title", str(s, "title"), "movie_name", str(s, "title"), "tmdb_id", num(s, "tmdb_id"));
        if (episode) {
            feature.put("season_number", num(s, "season_number"));
            feature.put("episode_number", num(s, "episode_number"));
            feature.put("parent_title", str(s, "parent_title"));
            feature.put("parent_tmdb_id", num(s, "parent_tmdb_id"));
        }
        // Some values are fixed in this stub, where the real service reports them per subtitle:
        // from_trusted, foreign_parts_only, ai_translated and machine_translated are always false,
        // comments is always empty, and the uploader rank is always "user"; each subtitle also
        // lists exactly one file, with cd_number 1.
        Map<String, Object> attrs = obj("subtitle_id", str(s, "subtitle_id"), "language", str(s, "language"),
                "download_count", num(s, "download_count"), "new_download_count", num(s, "download_count"),
                "hearing_impaired", Boolean.TRUE.equals(s.get("hearing_impaired")), "hd", Boolean.TRUE.equals(s.get("hd")),
                "fps", ratingsOrZero(s, "fps"), "votes", num(s, "votes"), "ratings", ratings(s),
                "from_trusted", false, "foreign_parts_only", false, "ai_translated", false, "machine_translated", false,
                "upload_date", str(s, "upload_date"), "release", str(s, "release"), "comments", "",
                "uploader", obj("uploader_id", num(s, "uploader_id"), "name", str(s, "uploader"), "rank", "user"),
                "feature_details", feature,
                "files", List.of(obj("file_id", num(s, "file_id"), "cd_number", 1, "file_name", str(s, "file_name"))));
        return obj("id", str(s, "subtitle_id"), "type", "subtitle", "attributes", attrs);
    }

    private static double ratingsOrZero(Map<String, Object> s, String key) {
        String v = str(s, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private Map<String, Object> byFileId(String id) {
        for (Map<String, Object> s : subtitles) if (str(s, "file_id").equals(id)) return s;
        return null;
    }

    private void download(HttpExchange ex) throws IOException {
        String t = token(ex);
        Map<String, Object> user = null;
        if (t != null) {
            user = tokens.get(t);
            if (user == null) {
                error(ex, 406, obj("message", "invalid token", "status", 406));
                return;
            }
        }
        Map<String, Object> s = byFileId(str(body(ex), "file_id"));
        if (s == null) {
            error(ex, 406, obj("message", "Invalid file_id", "status", 406));
            return;
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (!today.equals(day)) { used.clear(); day = today; }
        String who = user == null ? "" : str(user, "username");
        long allowed = user == null ? anonymousDownloads : num(user, "allowed_downloads");
        int count = used.getOrDefault(who, 0);
        long secondsLeft = today.plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond() - Catalogue.now();
        String reset = String.format("%d hours and %d minutes", secondsLeft / 3600, secondsLeft / 60 % 60);
        String resetUtc = today.plusDays(1) + "T00:00:00.000Z";
        if (count >= allowed) {
            error(ex, 406, obj("requests", count, "remaining", 0,
                    "message", "You have downloaded your allowed " + allowed + " subtitles for 24h. Your quota will be renewed in " + reset,
                    "reset_time", reset, "reset_time_utc", resetUtc));
            return;
        }
        used.put(who, ++count);
        String name = str(s, "file_name");
        PortalServer.json(ex, obj("link", server.getBaseUrl() + PREFIX + "/files/" + str(s, "file_id") + "/"
                        + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"),
                "file_name", name, "requests", count, "remaining", allowed - count,
                "message", "Your quota will be renewed in " + reset, "reset_time", reset, "reset_time_utc", resetUtc));
    }
}
