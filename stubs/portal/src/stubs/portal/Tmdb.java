// Stand-in for The Movie Database API (api.themoviedb.org/3, setting mol3.tmdb.url) used by tests and runs: details, credits, images, videos, certifications, seasons, recommendations and discover-by-cast, computed from data/tmdb.json.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.portal.Catalogue.list;
import static stubs.portal.Catalogue.num;
import static stubs.portal.Catalogue.str;
import static stubs.portal.Json.obj;

/**
 * Answers the paths the app's TmdbApi asks for, below {@link #PREFIX}. The data file holds
 * people, genres, movies and tv shows (with seasons and episodes); every answer is built from it:
 * recommendations are the other titles of the same kind sharing the most genres, discover lists the
 * movies a person is cast in, videos and images are filtered by the languages asked for, and the
 * "language" parameter picks a title's translation when it has one.
 */
final class Tmdb {
    static final String PREFIX = "/tmdb/3/";
    private static final int PAGE_SIZE = 20;
    private static final Pattern SEASON = Pattern.compile("tv/(\\d+)/season/(-?\\d+)");
    private static final Pattern SUB = Pattern.compile("(movie|tv)/(\\d+)/(credits|videos|images|recommendations|release_dates|content_ratings)");
    private static final Pattern DETAIL = Pattern.compile("(movie|tv)/(\\d+)");

    private final List<Map<String, Object>> people, genres, movies, tv;

    @SuppressWarnings("unchecked")
    Tmdb(Path file) throws IOException {
        Map<String, Object> root = Files.exists(file)
                ? (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8)) : obj();
        people = list(root, "people");
        genres = list(root, "genres");
        movies = list(root, "movies");
        tv = list(root, "tv");
    }

    void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Matcher m;
        Object answer = null;
        if (path.equals("discover/movie")) {
            answer = discover(q.get("with_cast"), page(q));
        } else if ((m = SEASON.matcher(path)).matches()) {
            Map<String, Object> show = Catalogue.byId(tv, m.group(1));
            Map<String, Object> season = show == null ? null : season(show, Long.parseLong(m.group(2)));
            if (season != null) answer = seasonDetail(show, season, lang(q));
        } else if ((m = SUB.matcher(path)).matches()) {
            boolean isMovie = m.group(1).equals("movie");
            Map<String, Object> item = Catalogue.byId(isMovie ? movies : tv, m.group(2));
            if (item != null) {
                switch (m.group(3)) {
                    case "credits": answer = credits(item); break;
                    case "videos": answer = videos(item, q); break;
                    case "images": answer = images(item, q); break;
                    case "recommendations": answer = recommendations(item, isMovie, page(q), lang(q)); break;
                    case "release_dates": if (isMovie) answer = releaseDates(item); break;
                    default: if (!isMovie) answer = contentRatings(item);
                }
            }
        } else if ((m = DETAIL.matcher(path)).matches()) {
            boolean isMovie = m.group(1).equals("movie");
            Map<String, Object> item = Catalogue.byId(isMovie ? movies : tv, m.group(2));
            // The append_to_response parameter is never read, so a detail answer carries only its
            // own fields, whereas TMDB merges the named sub-resources (credits, videos and so on)
            // into the detail object.
            if (item != null) answer = detail(item, isMovie, lang(q));
        }
        if (answer == null) {
            PortalServer.send(ex, 404, "application/json; charset=utf-8", Json.write(obj("success", false,
                    "status_code", 34, "status_message", "The resource you requested could not be found.")));
        } else {
            PortalServer.json(ex, answer);
        }
    }

    private static int page(Map<String, String> q) {
        String p = q.get("page");
        // A page below 1 is raised to 1 and a page past the end gives an empty result list,
        // whereas TMDB rejects pages outside 1 to 500 with an error answer.
        return p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
    }

    /** The language part of the "language" parameter ("de-DE" gives "de"), or "". */
    private static String lang(Map<String, String> q) {
        String l = q.getOrDefault("language", "");
        int dash = l.indexOf('-');
        // Only the language is kept, so "pt-BR" and "pt-PT" pick the same translation, whereas
        // TMDB keeps translations apart by language and country.
        return dash < 0 ? l : l.substring(0, dash);
    }

    /** A field of the item in the asked language when the item has a translation, else its own. */
    @SuppressWarnings("unchecked")
    private static String text(Map<String, Object> item, String key, String lang) {
        Object tr = item.get("translations");
        if (tr instanceof Map && !lang.isEmpty()) {
            Object t = ((Map<String, Object>) tr).get(lang);
            if (t instanceof Map && !str((Map<String, Object>) t, key).isEmpty()) return str((Map<String, Object>) t, key);
        }
        return str(item, key);
    }

    private static Object nullable(Map<String, Object> m, String key) {
        String s = str(m, key);
        return s.isEmpty() ? null : s;
    }

    private static double vote(Map<String, Object> m) {
        String s = str(m, "vote_average");
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static List<Long> genreIds(Map<String, Object> item) {
        List<Long> out = new ArrayList<>();
        Object g = item.get("genres");
        if (g instanceof List) for (Object o : (List<?>) g) out.add(((Number) o).longValue());
        return out;
    }

    private Object detail(Map<String, Object> item, boolean isMovie, String lang) {
        List<Object> gs = new ArrayList<>();
        for (long id : genreIds(item)) {
            Map<String, Object> g = Catalogue.byId(genres, String.valueOf(id));
            if (g != null) gs.add(obj("id", id, "name", text(g, "name", lang)));
        }
        Map<String, Object> d = obj("id", num(item, "id"), "overview", text(item, "overview", lang),
                "poster_path", nullable(item, "poster_path"), "backdrop_path", nullable(item, "backdrop_path"),
                "vote_average", vote(item), "genres", gs);
        if (isMovie) {
            d.put("title", text(item, "title", lang));
            d.put("original_title", str(item, "title"));
            d.put("release_date", str(item, "release_date"));
            d.put("runtime", num(item, "runtime"));
        } else {
            d.put("name", text(item, "name", lang));
            d.put("original_name", str(item, "name"));
            d.put("first_air_date", str(item, "first_air_date"));
            d.put("episode_run_time", item.getOrDefault("episode_run_time", new ArrayList<>()));
            d.put("number_of_seasons", list(item, "seasons").size());
        }
        return d;
    }

    private Map<String, Object> person(Object id) {
        return Catalogue.byId(people, String.valueOf(id));
    }

    private Object credits(Map<String, Object> item) {
        List<Object> cast = new ArrayList<>(), crew = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> c : list(item, "cast")) {
            Map<String, Object> p = person(str(c, "person"));
            if (p == null) continue;
            cast.add(obj("id", num(p, "id"), "name", str(p, "name"), "character", str(c, "character"),
                    "profile_path", nullable(p, "profile_path"), "order", order++));
        }
        for (Map<String, Object> c : list(item, "crew")) {
            Map<String, Object> p = person(str(c, "person"));
            if (p == null) continue;
            crew.add(obj("id", num(p, "id"), "name", str(p, "name"), "job", str(c, "job"),
                    "department", str(c, "department"), "profile_path", nullable(p, "profile_path")));
        }
        return obj("id", num(item, "id"), "cast", cast, "crew", crew);
    }

    /**
     * The languages a list is filtered by: those of the include parameter ("null" keeps entries
     * without a language) and the request language; none given keeps everything.
     */
    private static Set<String> languages(Map<String, String> q, String includeKey) {
        Set<String> langs = new HashSet<>();
        String inc = q.get(includeKey);
        if (inc != null) for (String s : inc.split(",")) if (!s.isBlank()) langs.add(s.trim());
        String l = lang(q);
        if (!l.isEmpty()) langs.add(l);
        return langs;
    }

    private static boolean keeps(Set<String> langs, Map<String, Object> entry) {
        if (langs.isEmpty()) return true;
        String l = str(entry, "iso_639_1");
        return langs.contains(l.isEmpty() ? "null" : l);
    }

    private static Object videos(Map<String, Object> item, Map<String, String> q) {
        Set<String> langs = languages(q, "include_video_language");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : list(item, "videos")) {
            if (!keeps(langs, v)) continue;
            // The id is built from the video's key and site, whereas TMDB gives each video an
            // opaque id string of its own.
            out.add(obj("id", str(v, "key") + "-" + str(v, "site"), "iso_639_1", nullable(v, "iso_639_1"),
                    "key", str(v, "key"), "name", str(v, "name"), "site", str(v, "site"), "type", str(v, "type"),
                    "official", Boolean.TRUE.equals(v.get("official"))));
        }
        return obj("id", num(item, "id"), "results", out);
    }

    @SuppressWarnings("unchecked")
    private static Object images(Map<String, Object> item, Map<String, String> q) {
        Set<String> langs = languages(q, "include_image_language");
        Map<String, Object> imgs = item.get("images") instanceof Map ? (Map<String, Object>) item.get("images") : obj();
        Map<String, Object> out = obj("id", num(item, "id"));
        for (String kind : List.of("backdrops", "logos", "posters")) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : list(imgs, kind)) {
                if (!keeps(langs, i)) continue;
                long w = num(i, "width"), h = num(i, "height");
                l.add(obj("file_path", str(i, "file_path"), "iso_639_1", nullable(i, "iso_639_1"),
                        "aspect_ratio", h == 0 ? 0 : Math.round(w * 1000.0 / h) / 1000.0,
                        "width", w, "height", h, "vote_average", vote(i)));
            }
            out.put(kind, l);
        }
        return out;
    }

    /** Other titles of the same kind that share a genre, most shared genres first, then by vote. */
    private Object recommendations(Map<String, Object> item, boolean isMovie, int page, String lang) {
        List<Long> own = genreIds(item);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : isMovie ? movies : tv) {
            if (o == item) continue;
            if (shared(own, o) > 0) found.add(o);
        }
        found.sort(Comparator.comparingInt((Map<String, Object> o) -> -shared(own, o))
                .thenComparingDouble(o -> -vote(o)).thenComparingLong(o -> num(o, "id")));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : found) rows.add(isMovie ? movieRow(o, lang) : tvRow(o, lang));
        return paged(rows, page);
    }

    private static int shared(List<Long> own, Map<String, Object> o) {
        int n = 0;
        for (long g : genreIds(o)) if (own.contains(g)) n++;
        return n;
    }

    private static Map<String, Object> movieRow(Map<String, Object> m, String lang) {
        return obj("id", num(m, "id"), "title", text(m, "title", lang), "overview", text(m, "overview", lang),
                "poster_path", nullable(m, "poster_path"), "backdrop_path", nullable(m, "backdrop_path"),
                "release_date", str(m, "release_date"), "vote_average", vote(m), "genre_ids", genreIds(m));
    }

    private static Map<String, Object> tvRow(Map<String, Object> t, String lang) {
        return obj("id", num(t, "id"), "name", text(t, "name", lang), "overview", text(t, "overview", lang),
                "poster_path", nullable(t, "poster_path"), "backdrop_path", nullable(t, "backdrop_path"),
                "first_air_date", str(t, "first_air_date"), "vote_average", vote(t), "genre_ids", genreIds(t));
    }

    private static Map<String, Object> paged(List<Object> rows, int page) {
        int total = rows.size();
        int from = Math.min(total, (page - 1) * PAGE_SIZE);
        List<Object> slice = rows.subList(from, Math.min(total, from + PAGE_SIZE));
        return obj("page", page, "results", new ArrayList<>(slice), "total_pages", (total + PAGE_SIZE - 1) / PAGE_SIZE,
                "total_results", total);
    }

    /** Movies with the person in their cast, newest first. */
    private Object discover(String withCast, int page) {
        List<Map<String, Object>> found = new ArrayList<>();
        // with_cast must equal one person id exactly, whereas TMDB accepts several ids joined by
        // commas or pipes; sort_by and every other discover filter are ignored here.
        if (withCast != null) {
            for (Map<String, Object> m : movies)
                for (Map<String, Object> c : list(m, "cast"))
                    if (str(c, "person").equals(withCast)) { found.add(m); break; }
        }
        // Results are always newest release first, whereas TMDB's discover sorts by popularity
        // unless sort_by says otherwise.
        found.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "release_date")).reversed());
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : found) rows.add(movieRow(m, ""));
        return paged(rows, page);
    }

    @SuppressWarnings("unchecked")
    private static Object releaseDates(Map<String, Object> item) {
        List<Object> out = new ArrayList<>();
        Object c = item.get("certifications");
        if (c instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) c).entrySet())
                out.add(obj("iso_3166_1", e.getKey(), "release_dates", Collections.singletonList(
                        obj("certification", e.getValue(), "release_date", str(item, "release_date") + "T00:00:00.000Z", "type", 3))));
        }
        return obj("id", num(item, "id"), "results", out);
    }

    @SuppressWarnings("unchecked")
    private static Object contentRatings(Map<String, Object> item) {
        List<Object> out = new ArrayList<>();
        Object c = item.get("certifications");
        if (c instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) c).entrySet())
                out.add(obj("iso_3166_1", e.getKey(), "rating", e.getValue()));
        return obj("id", num(item, "id"), "results", out);
    }

    private static Map<String, Object> season(Map<String, Object> show, long number) {
        for (Map<String, Object> s : list(show, "seasons")) if (num(s, "season_number") == number) return s;
        return null;
    }

    /** Season and episode ids are derived from the show id: show * 1000 + season, and * 100 + episode. */
    private static Object seasonDetail(Map<String, Object> show, Map<String, Object> season, String lang) {
        long sn = num(season, "season_number");
        long seasonId = num(show, "id") * 1000 + sn;
        List<Object> eps = new ArrayList<>();
        for (Map<String, Object> e : list(season, "episodes")) {
            long en = num(e, "episode_number");
            Map<String, Object> ep = obj("id", seasonId * 100 + en, "air_date", str(e, "air_date"), "episode_number", en,
                    "season_number", sn, "name", text(e, "name", lang), "overview", text(e, "overview", lang),
                    "still_path", nullable(e, "still_path"), "vote_average", vote(e));
            if (e.containsKey("runtime")) ep.put("runtime", num(e, "runtime"));
            eps.add(ep);
        }
        String air = list(season, "episodes").isEmpty() ? "" : str(list(season, "episodes").get(0), "air_date");
        return obj("id", seasonId, "air_date", air.isEmpty() ? null : air, "name", text(season, "name", lang),
                "overview", text(season, "overview", lang), "poster_path", nullable(season, "poster_path"),
                "season_number", sn, "episodes", eps);
    }
}
