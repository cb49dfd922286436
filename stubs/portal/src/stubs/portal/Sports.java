// Stand-in for the sports data relay (https://sports.example, setting mol3.sports.url) and its custom cache file (setting mol3.sports.custom.url) used by tests and runs: the sports cache, the custom cache, matches by day, one match, league tables, teams, head-to-head, rankings, round schedules golf results, tables and rankings, and motor sports standings, computed from data/sports.json (a match also names the channels that broadcast it).
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.portal.Catalogue.list;
import static stubs.portal.Catalogue.num;
import static stubs.portal.Catalogue.str;
import static stubs.portal.Json.obj;

/**
 * Paths: {@link #CUSTOM} (the custom cache file: image server, areas, competitions, team labels,
 * best leagues), and below {@link #PREFIX} the relay ({@code /api/v1/relay}): {@code /<hash>} (the
 * sports cache: status 100 with the data and its hash, or status 200 without data when the
 * caller's hash is current), {@code /team/get-matchesday[-past]?s&d&t[&i]},
 * {@code /team/get-matches-playing|played?s&t=match&i}, {@code /team/get-tables?s&i} (i is a table round),
 * {@code /team/get-team?s&i} (a team's club details, last and next matches), {@code /team/get-head2head?s&i}
 * (i is a match: its two teams' record against each other), {@code /team/get-rankings?s&e&c&t&i}
 * (teams or players by goals or points) and {@code /team/get-matches-ranking?s&t=round&i} (a
 * round's matches by gameweek); for golf, {@code /individual/get-results[-past]?s=golf&t=season&i}
 * (a tournament's leaderboard), {@code /individual/get-tables?s=golf&t=tour_season&i} (points
 * over the finished tournaments) and {@code /individual/get-rankings?s=golf&r} (the same points as
 * a ranking); for motor sports, {@code /individual/get-results[-past]?s=motorsports&t=season&i} (a race
 * weekend's sessions, with the race's classification once it is run) and
 * {@code /individual/get-tables?s=motorsports&t=tour_season&i} (the drivers' points over the finished races). A golf tournament plays one round a day from its start day, each round counting
 * once its UTC day is over. In the sports cache a finished tournament or race names its winner.
 *
 * <p>Matches are kept in the data as a day offset from the current UTC day and a UTC kick-off
 * time, so every day has its fixtures. A match is a Fixture before kick-off, Playing (Break in
 * the half-time pause) until its length has passed, then Played; its score adds up the scoring
 * events (goals, or baskets with their points) whose minute has been reached, and tables count the Played matches.
 * A Played match also gives its full-time team statistics where the data lists them; in a
 * competition whose data gives a number of periods, a started match gives each begun period's score.
 */
final class Sports {
    static final String PREFIX = "/sports";
    static final String CUSTOM = "/sports-cdn/manage/25032418-sports_custom.json";
    private static final String RELAY = PREFIX + "/api/v1/relay";
    private static final String[] TEAM_SPORTS = {"football", "baseball", "american_football", "ice_hockey",
            "basketball", "australian_football", "cricket"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final PortalServer server;
    private final String updated;
    private final List<Map<String, Object>> areas, competitions;
    /** The golf tour: players, its tournaments with each player's strokes per round, and the points per finishing place. */
    private final Map<String, Object> golf;
    /** The motor sports tour: teams, drivers, its races with each one's finishing order, pole and fastest lap, and the points per place. */
    private final Map<String, Object> motor;

    @SuppressWarnings("unchecked")
    Sports(PortalServer server, Path file) throws IOException {
        this.server = server;
        Map<String, Object> root = Files.exists(file)
                ? (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8)) : obj();
        updated = str(root, "updated");
        areas = list(root, "areas");
        competitions = list(root, "competitions");
        golf = root.get("golf") instanceof Map ? (Map<String, Object>) root.get("golf") : obj();
        motor = root.get("motorsports") instanceof Map ? (Map<String, Object>) root.get("motorsports") : obj();
    }

    void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals(CUSTOM)) {
            PortalServer.json(ex, custom());
            return;
        }
        if (!path.startsWith(RELAY + "/")) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        String rest = path.substring(RELAY.length() + 1);
        String sport = "soccer".equals(q.get("s")) ? "football" : q.getOrDefault("s", "");
        if (rest.startsWith("individual/")) {
            if (sport.equals("golf")) golf(ex, rest.substring("individual/".length()), q);
            else if (sport.equals("motorsports") && !motor.isEmpty()) motor(ex, rest.substring("individual/".length()), q);
            else PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        switch (rest) {
            case "team/get-matchesday":
            case "team/get-matchesday-past":
                matchesDay(ex, sport, q);
                break;
            case "team/get-matches-playing":
            case "team/get-matches-played":
                matchesMatch(ex, sport, q.getOrDefault("i", ""));
                break;
            case "team/get-tables":
                tables(ex, sport, q.getOrDefault("i", ""));
                break;
            case "team/get-team":
                team(ex, sport, q.getOrDefault("i", ""));
                break;
            case "team/get-head2head":
                head2head(ex, sport, q.getOrDefault("i", ""));
                break;
            case "team/get-rankings":
                rankings(ex, sport, q);
                break;
            case "team/get-matches-ranking":
                schedule(ex, sport, q.getOrDefault("i", ""));
                break;
            default:
                if (rest.contains("/")) PortalServer.send(ex, 404, "text/plain", "");
                else cache(ex, rest);
        }
    }

    // ---- caches ----

    private Map<String, Object> area(String id) {
        for (Map<String, Object> a : areas) if (str(a, "area_id").equals(id)) return a;
        return obj();
    }

    private List<Map<String, Object>> ofSport(String sport) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : competitions) if (str(c, "sport").equals(sport)) out.add(c);
        return out;
    }

    /** The custom cache the app keeps as NN-sports_custom.json: labels and images for what the data holds. */
    private Object custom() {
        List<Object> best = new ArrayList<>();
        for (Map<String, Object> c : competitions)
            if (Boolean.TRUE.equals(c.get("best"))) best.add(obj("sports_name", str(c, "sport"), "comp_id", str(c, "competition_id")));
        Map<String, Object> team = obj("fixed_stats_round_comp_id", new ArrayList<>());
        for (String sport : TEAM_SPORTS) {
            List<Object> popular = new ArrayList<>(), areaList = new ArrayList<>(), comps = new ArrayList<>(), teams = new ArrayList<>();
            List<String> seenAreas = new ArrayList<>();
            for (Map<String, Object> c : ofSport(sport)) {
                popular.add(str(c, "competition_id"));
                comps.add(obj("id", str(c, "competition_id"), "cn", str(c, "name"), "bg", ""));
                if (!seenAreas.contains(str(c, "area_id"))) {
                    seenAreas.add(str(c, "area_id"));
                    Map<String, Object> a = area(str(c, "area_id"));
                    areaList.add(obj("areaId", str(c, "area_id"), "name", str(a, "name"), "country_code", str(a, "country_code"),
                            "iso_code", str(a, "iso_code"), "parent_area_id", str(a, "parent_area_id")));
                }
                for (Map<String, Object> t : list(c, "teams"))
                    teams.add(obj("img_t", 0, "id", str(t, "team_id"), "tla", str(t, "tla_name"), "img_n", ""));
            }
            team.put(sport, obj("popular", popular,
                    "area", obj("list", areaList, "modify_competition_area", new ArrayList<>()),
                    "competition", obj("data", comps), "team", obj("data", teams)));
        }
        List<Object> motorPeople = new ArrayList<>(), motorTeams = new ArrayList<>();
        for (Map<String, Object> d : list(motor, "drivers")) motorPeople.add(obj("pid", str(d, "people_id"), "tId", str(d, "team_id")));
        for (Map<String, Object> t : list(motor, "teams"))
            motorTeams.add(obj("id", str(t, "team_id"), "color", str(t, "color"), "name", str(t, "name"), "f_name", str(t, "full_name")));
        Map<String, Object> motorTours = obj("people", motorPeople, "team", motorTeams, "area", new ArrayList<>(),
                "tour", motor.isEmpty() ? new ArrayList<>()
                        : List.of(obj("id", str(motorPart("tour"), "tour_id"), "cn", str(motorPart("tour"), "name"), "bg", "")));
        Map<String, Object> golfTours = obj("people", new ArrayList<>(), "team", new ArrayList<>(), "area", new ArrayList<>(),
                "tour", golf.isEmpty() ? new ArrayList<>()
                        : List.of(obj("id", str(golfTour(), "tour_id"), "cn", str(golfTour(), "name"), "bg", "")));
        return obj("img_server_info", obj("domain", server.getBaseUrl(), "img_base_path", PREFIX + "/img/"),
                "national_info", obj("circle_img_list", new ArrayList<>(), "rect_img_list", new ArrayList<>()),
                "best_league", best, "team", team, "individual", obj("motorsports", motorTours, "golf", golfTours));
    }

    /** The team sports part of the sports cache: competitions with their season, teams and round. */
    private Map<String, Object> cacheData() {
        Map<String, Object> team = obj();
        for (String sport : TEAM_SPORTS) {
            List<Object> comps = new ArrayList<>();
            for (Map<String, Object> c : ofSport(sport)) {
                Map<String, Object> a = area(str(c, "area_id"));
                List<Object> teams = new ArrayList<>();
                for (Map<String, Object> t : list(c, "teams")) {
                    Map<String, Object> ta = area(str(t, "area_id"));
                    teams.add(obj("team_id", str(t, "team_id"), "team_name", str(t, "team_name"), "short_name", str(t, "short_name"),
                            "tla_name", str(t, "tla_name"), "team_area_id", str(t, "area_id"),
                            "team_area_code", str(ta, "country_code"), "team_area_name", str(ta, "name")));
                }
                Map<String, Object> season = obj("season_id", str(c, "season_id"), "title", str(c, "season_title"),
                        "original_name", str(c, "season_title"), "start_date", str(c, "season_start"), "end_date", str(c, "season_end"),
                        "team", teams, "round", List.of(roundInfo(c)));
                comps.add(obj("competition_id", str(c, "competition_id"), "name", str(c, "name"), "gender", str(c, "gender"),
                        "type", str(c, "type"), "format", str(c, "format"), "area_id", str(c, "area_id"),
                        "area_name", str(a, "name"), "season", List.of(season)));
            }
            if (!comps.isEmpty()) team.put(sport, obj("competitions", comps));
        }
        Map<String, Object> individual = obj();
        if (!golf.isEmpty()) individual.put("golf", golfCache());
        if (!motor.isEmpty()) individual.put("motorsports", motorCache());
        return obj("team", team, "individual", individual);
    }

    private static Map<String, Object> roundInfo(Map<String, Object> c) {
        return obj("round_id", str(c, "round_id"), "name", str(c, "round_name"), "type", str(c, "round_type"),
                "start_date", str(c, "season_start"), "start_date_utc", str(c, "season_start"),
                "end_date", str(c, "season_end"), "end_date_utc", str(c, "season_end"));
    }

    private void cache(HttpExchange ex, String clientHash) throws IOException {
        Map<String, Object> data = cacheData();
        String hash = sha1(Json.write(data));
        if (hash.equals(clientHash)) PortalServer.json(ex, obj("status", 200, "hash", hash, "last_updated", updated));
        else PortalServer.json(ex, obj("status", 100, "hash", hash, "last_updated", updated, "data", data));
    }

    private static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- matches ----

    private static Instant kickoff(Map<String, Object> m) {
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(num(m, "day"));
        return day.atTime(LocalTime.parse(str(m, "time_utc"))).toInstant(ZoneOffset.UTC);
    }

    private static ZoneId zone(String id) {
        try { return id == null || id.isEmpty() ? ZoneOffset.UTC : ZoneId.of(id); } catch (RuntimeException e) { return ZoneOffset.UTC; }
    }

    private static Map<String, Object> team(Map<String, Object> c, String id) {
        for (Map<String, Object> t : list(c, "teams")) if (str(t, "team_id").equals(id)) return t;
        return obj();
    }

    /** Minutes played: the clock stops for the pause after the first half. */
    private static long gameMinute(Map<String, Object> c, long elapsed) {
        long half = num(c, "half_minutes"), pause = num(c, "break_minutes");
        if (elapsed < half) return elapsed;
        if (elapsed < half + pause) return half;
        return elapsed - pause;
    }

    /** The match as the feed gives it at this moment, local date and time in the zone asked for. */
    private Map<String, Object> match(Map<String, Object> c, Map<String, Object> m, ZoneId zone) {
        Instant start = kickoff(m);
        long elapsed = (Instant.now().getEpochSecond() - start.getEpochSecond()) / 60;
        long length = num(c, "half_minutes") * 2 + num(c, "break_minutes");
        String status;
        long minute;
        if (elapsed < 0) { status = "Fixture"; minute = -1; }
        else if (elapsed < length) {
            minute = gameMinute(c, elapsed);
            boolean pause = elapsed >= num(c, "half_minutes") && elapsed < num(c, "half_minutes") + num(c, "break_minutes");
            status = pause ? "Break" : "Playing";
        } else { status = "Played"; minute = Long.MAX_VALUE; }
        Map<String, Object> a = team(c, str(m, "team_a_id")), b = team(c, str(m, "team_b_id"));
        long scoreA = 0, scoreB = 0;
        List<Object> goals = new ArrayList<>();
        for (Map<String, Object> g : list(m, "goals")) {
            if (num(g, "minute") > minute) continue;
            boolean forA = str(g, "team").equals("a");
            long points = g.containsKey("points") ? num(g, "points") : 1;
            if (forA) scoreA += points; else scoreB += points;
            Map<String, Object> t = forA ? a : b;
            goals.add(obj("event_id", str(m, "match_id") + "-" + goals.size(), "type", "goal", "people_id", str(g, "people_id"),
                    "short_name", str(g, "name"), "common_name", str(g, "name"), "team_id", str(t, "team_id"),
                    "team_name", str(t, "team_name"), "minute", String.valueOf(num(g, "minute")),
                    "period", num(g, "minute") <= num(c, "half_minutes") ? "1H" : "2H"));
        }
        ZonedDateTime local = start.atZone(zone);
        Map<String, Object> out = obj("match_id", str(m, "match_id"),
                "date", local.format(DATE), "time", local.format(TIME),
                "date_utc", start.atZone(ZoneOffset.UTC).format(DATE), "time_utc", start.atZone(ZoneOffset.UTC).format(TIME),
                "status", status);
        for (String side : new String[] {"a", "b"}) {
            Map<String, Object> t = side.equals("a") ? a : b;
            out.put("team_" + side + "_id", str(t, "team_id"));
            out.put("team_" + side + "_name", str(t, "team_name"));
            out.put("team_" + side + "_short_name", str(t, "short_name"));
            out.put("team_" + side + "_tla_name", str(t, "tla_name"));
            out.put("team_" + side + "_original_name", str(t, "team_name"));
            out.put("team_" + side + "_area_id", str(t, "area_id"));
            out.put("team_" + side + "_area_code", str(area(str(t, "area_id")), "country_code"));
        }
        boolean started = !status.equals("Fixture");
        out.put("score_a", started ? String.valueOf(scoreA) : "");
        out.put("score_b", started ? String.valueOf(scoreB) : "");
        out.put("winner", !status.equals("Played") ? "" : scoreA > scoreB ? "team_A" : scoreB > scoreA ? "team_B" : "draw");
        if (started && !status.equals("Played"))
            out.put("live", obj("period", minute < num(c, "half_minutes") ? "1H" : status.equals("Break") ? "HT" : "2H",
                    "clock", "", "game_minute", String.valueOf(minute)));
        out.put("match_extra", obj("gameweek", str(m, "gameweek"),
                "competition", obj("competition_id", str(c, "competition_id"), "competition_name", str(c, "name")),
                "season", obj("season_id", str(c, "season_id"), "season_name", str(c, "season_title"), "season_title", str(c, "season_title")),
                "round", obj("round_id", str(c, "round_id"), "round_name", str(c, "round_name"))));
        if (!goals.isEmpty()) out.put("events", obj("scores", obj("event", goals)));
        if (status.equals("Played") && !list(m, "stats").isEmpty()) out.put("team_stats", obj("stat", list(m, "stats")));
        long periods = num(c, "periods"), periodLength = periods > 0 ? num(c, "half_minutes") * 2 / periods : 0;
        List<Object> periodScores = new ArrayList<>();
        for (long p = 0; started && p < periods && p * periodLength < minute; p++) {
            long[] points = new long[2];
            for (Map<String, Object> g : list(m, "goals")) {
                long at = num(g, "minute");
                if (at > p * periodLength && at <= Math.min((p + 1) * periodLength, minute))
                    points[str(g, "team").equals("a") ? 0 : 1] += g.containsKey("points") ? num(g, "points") : 1;
            }
            periodScores.add(obj("type", "p" + (p + 1), "score_a", String.valueOf(points[0]), "score_b", String.valueOf(points[1])));
        }
        if (!periodScores.isEmpty()) out.put("period_scores", obj("period", periodScores));
        List<Object> broadcasters = new ArrayList<>();
        for (Map<String, Object> bc : list(m, "broadcasters"))
            broadcasters.add(obj("broadcaster_id", str(bc, "broadcaster_id"), "broadcaster_name", str(bc, "name"),
                    "broadcaster_area_id", str(bc, "area_id"), "broadcaster_area_name", str(area(str(bc, "area_id")), "name")));
        if (!broadcasters.isEmpty()) out.put("broadcasters", obj("broadcaster", broadcasters));
        return out;
    }

    private static Map<String, Object> head(String sport, String method) {
        return obj("version", "1", "sport", sport, "lang", "en",
                "generated_utc", Instant.now().atZone(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "method", obj("method_id", "1", "name", method));
    }

    private void matchesDay(HttpExchange ex, String sport, Map<String, String> q) throws IOException {
        ZoneId zone = zone(q.get("t"));
        LocalDate day = LocalDate.parse(q.getOrDefault("d", LocalDate.now(zone).toString()));
        String only = q.getOrDefault("i", "");
        List<Object> comps = new ArrayList<>();
        for (Map<String, Object> c : ofSport(sport)) {
            if (!only.isEmpty() && !only.equals(str(c, "competition_id"))) continue;
            List<Map<String, Object>> on = new ArrayList<>();
            for (Map<String, Object> m : list(c, "matches"))
                if (kickoff(m).atZone(zone).toLocalDate().equals(day)) on.add(m);
            if (on.isEmpty()) continue;
            on.sort(Comparator.comparing(Sports::kickoff));
            List<Object> ms = new ArrayList<>();
            for (Map<String, Object> m : on) ms.add(match(c, m, zone));
            Map<String, Object> round = roundInfo(c);
            round.put("match", ms);
            comps.add(competition(c, obj("round", List.of(round))));
        }
        Map<String, Object> dsg = head(sport, "get_matches_day");
        dsg.put("competition", comps);
        PortalServer.json(ex, obj("datasportsgroup", dsg));
    }

    private Map<String, Object> competition(Map<String, Object> c, Object gender) {
        Map<String, Object> season = obj("season_id", str(c, "season_id"), "title", str(c, "season_title"),
                "start_date", str(c, "season_start"), "end_date", str(c, "season_end"), "original_name", str(c, "season_title"),
                "logo", "", "last_updated", updated, "discipline", obj("gender", gender));
        return obj("competition_id", str(c, "competition_id"), "name", str(c, "name"), "area_id", str(c, "area_id"),
                "area_name", str(area(str(c, "area_id")), "name"), "gender", str(c, "gender"), "type", str(c, "type"),
                "format", str(c, "format"), "last_updated", updated, "season", season);
    }

    /** One match wrapped as the feed's tour / tour_season / competition / season / discipline / gender / round path. */
    private void matchesMatch(HttpExchange ex, String sport, String id) throws IOException {
        for (Map<String, Object> c : ofSport(sport)) {
            for (Map<String, Object> m : list(c, "matches")) {
                if (!str(m, "match_id").equals(id)) continue;
                Map<String, Object> round = roundInfo(c);
                round.put("list", obj("match", match(c, m, ZoneOffset.UTC)));
                Map<String, Object> comp = competition(c, null);
                @SuppressWarnings("unchecked") Map<String, Object> season = (Map<String, Object>) comp.get("season");
                season.put("discipline", obj("gender", obj("round", round)));
                Map<String, Object> dsg = head(sport, "get_matches");
                dsg.put("tour", obj("tour_season", obj("competition", comp)));
                PortalServer.json(ex, obj("datasportsgroup", dsg));
                return;
            }
        }
        PortalServer.send(ex, 404, "text/plain", "");
    }

    // ---- teams ----

    /** A team with its last five Played matches (newest first) and its next five Fixtures (soonest first). */
    private void team(HttpExchange ex, String sport, String teamId) throws IOException {
        for (Map<String, Object> c : ofSport(sport)) {
            Map<String, Object> t = team(c, teamId);
            if (t.isEmpty()) continue;
            List<Map<String, Object>> last = new ArrayList<>(), next = new ArrayList<>();
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> m : list(c, "matches"))
                if (str(m, "team_a_id").equals(teamId) || str(m, "team_b_id").equals(teamId)) own.add(m);
            own.sort(Comparator.comparing(Sports::kickoff));
            for (Map<String, Object> m : own) {
                Map<String, Object> r = match(c, m, ZoneOffset.UTC);
                if ("Played".equals(r.get("status"))) last.add(0, r);
                else if ("Fixture".equals(r.get("status"))) next.add(r);
            }
            Map<String, Object> a = area(str(t, "area_id"));
            Map<String, Object> out = obj("team_id", teamId, "team_name", str(t, "team_name"), "short_name", str(t, "short_name"),
                    "tla_name", str(t, "tla_name"), "type", str(c, "type"), "gender", str(c, "gender"), "status", "active",
                    "area_id", str(t, "area_id"), "area_name", str(a, "name"),
                    "team_extra", obj("founded", str(t, "founded"), "primary_venue_name", str(t, "venue"), "nicknames", str(t, "nicknames")),
                    "last_matches", obj("match", new ArrayList<Object>(last.subList(0, Math.min(5, last.size())))),
                    "next_matches", obj("match", new ArrayList<Object>(next.subList(0, Math.min(5, next.size())))));
            Map<String, Object> dsg = head(sport, "get_team");
            dsg.put("team", out);
            PortalServer.json(ex, obj("datasportsgroup", dsg));
            return;
        }
        PortalServer.send(ex, 404, "text/plain", "");
    }

    /** The two teams of a match: their record against each other (home, away, total) and their Played meetings, newest first. */
    private void head2head(HttpExchange ex, String sport, String matchId) throws IOException {
        for (Map<String, Object> c : ofSport(sport)) {
            for (Map<String, Object> m : list(c, "matches")) {
                if (!str(m, "match_id").equals(matchId)) continue;
                String idA = str(m, "team_a_id"), idB = str(m, "team_b_id");
                List<Map<String, Object>> meetings = new ArrayList<>();
                for (Map<String, Object> o : list(c, "matches")) {
                    boolean pair = (str(o, "team_a_id").equals(idA) && str(o, "team_b_id").equals(idB))
                            || (str(o, "team_a_id").equals(idB) && str(o, "team_b_id").equals(idA));
                    if (!pair) continue;
                    Map<String, Object> r = match(c, o, ZoneOffset.UTC);
                    if ("Played".equals(r.get("status"))) meetings.add(r);
                }
                meetings.sort(Comparator.comparing((Map<String, Object> r) -> str(r, "date_utc") + " " + str(r, "time_utc")).reversed());
                List<Object> teams = new ArrayList<>();
                for (String id : new String[] {idA, idB}) {
                    long[] home = new long[5], away = new long[5];
                    for (Map<String, Object> r : meetings) {
                        long sa = Long.parseLong(str(r, "score_a")), sb = Long.parseLong(str(r, "score_b"));
                        if (str(r, "team_a_id").equals(id)) count(home, sa, sb); else count(away, sb, sa);
                    }
                    long[] total = new long[5];
                    for (int k = 0; k < 5; k++) total[k] = home[k] + away[k];
                    Map<String, Object> t = team(c, id);
                    teams.add(obj("team_id", id, "team_name", str(t, "team_name"), "team_area", str(area(str(t, "area_id")), "name"),
                            "stats", List.of(record("home", home), record("away", away), record("total", total))));
                }
                Map<String, Object> dsg = head(sport, "get_head2head");
                dsg.put("head2head", obj("team", teams));
                dsg.put("head2head_matches", obj("match", new ArrayList<Object>(meetings)));
                PortalServer.json(ex, obj("datasportsgroup", dsg));
                return;
            }
        }
        PortalServer.send(ex, 404, "text/plain", "");
    }

    private static Map<String, Object> record(String type, long[] v) {
        return obj("type", type, "matches", String.valueOf(v[0] + v[1] + v[2]), "wins", String.valueOf(v[0]),
                "draws", String.valueOf(v[1]), "losses", String.valueOf(v[2]));
    }

    // ---- rankings and round schedule ----

    /** The competition whose competition, season or round id is the one given. */
    private Map<String, Object> competitionOf(String sport, String id) {
        for (Map<String, Object> c : ofSport(sport))
            if (str(c, "competition_id").equals(id) || str(c, "season_id").equals(id) || str(c, "round_id").equals(id)) return c;
        return null;
    }

    /**
     * get-rankings?s&e=<stat>&c=team|people&t=round|season&i=<id>: teams or players ordered by the
     * stat over the Played matches. The data holds scoring events only, so "goals" and "points"
     * count them (goals: one each, points: their points) and any other stat gives an empty list.
     */
    private void rankings(HttpExchange ex, String sport, Map<String, String> q) throws IOException {
        Map<String, Object> c = competitionOf(sport, q.getOrDefault("i", ""));
        if (c == null) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        String stat = q.getOrDefault("e", "");
        boolean people = "people".equals(q.get("c"));
        Map<String, long[]> counts = new LinkedHashMap<>();
        Map<String, Map<String, Object>> who = new LinkedHashMap<>();
        if (stat.equals("goals") || stat.equals("points")) {
            for (Map<String, Object> m : list(c, "matches")) {
                Map<String, Object> r = match(c, m, ZoneOffset.UTC);
                if (!"Played".equals(r.get("status"))) continue;
                for (Map<String, Object> g : list(m, "goals")) {
                    String teamId = str(m, str(g, "team").equals("a") ? "team_a_id" : "team_b_id");
                    String key = people ? str(g, "people_id") : teamId;
                    long add = stat.equals("points") && g.containsKey("points") ? num(g, "points") : 1;
                    counts.computeIfAbsent(key, k -> new long[1])[0] += add;
                    who.putIfAbsent(key, obj("name", str(g, "name"), "team_id", teamId));
                }
            }
        }
        List<Map.Entry<String, long[]>> order = new ArrayList<>(counts.entrySet());
        order.sort(Comparator.comparingLong((Map.Entry<String, long[]> e) -> -e.getValue()[0]).thenComparing(Map.Entry::getKey));
        List<Object> rows = new ArrayList<>();
        int pos = 1;
        for (Map.Entry<String, long[]> e : order) {
            Map<String, Object> t = team(c, str(who.get(e.getKey()), "team_id"));
            Map<String, Object> a = area(str(t, "area_id"));
            Map<String, Object> row = obj("position", String.valueOf(pos++), "team_id", str(t, "team_id"),
                    "team_name", str(t, "team_name"), "team_short_name", str(t, "short_name"), "team_tla_name", str(t, "tla_name"),
                    "count", String.valueOf(e.getValue()[0]), "area_id", str(t, "area_id"), "area_name", str(a, "name"));
            if (people) {
                row.put("people_id", e.getKey());
                row.put("short_name", str(who.get(e.getKey()), "name"));
                row.put("common_name", str(who.get(e.getKey()), "name"));
                row.put("active", "yes");
            }
            rows.add(row);
        }
        Map<String, Object> dsg = head(sport, "get_rankings");
        dsg.put(people ? "people" : "team", rows);
        PortalServer.json(ex, obj("datasportsgroup", dsg));
    }

    /**
     * get-matches-ranking?s&t=round&i=<round id>: the round's matches grouped by gameweek; the
     * current gameweek is that of the first match not yet Played (the last one when all are).
     */
    private void schedule(HttpExchange ex, String sport, String roundId) throws IOException {
        Map<String, Object> c = competitionOf(sport, roundId);
        if (c == null) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>(list(c, "matches"));
        all.sort(Comparator.comparing(Sports::kickoff));
        Map<String, List<Object>> weeks = new java.util.TreeMap<>(Comparator.comparingLong(Long::parseLong));
        String current = "";
        for (Map<String, Object> m : all) {
            Map<String, Object> r = match(c, m, ZoneOffset.UTC);
            weeks.computeIfAbsent(str(m, "gameweek"), k -> new ArrayList<>()).add(r);
            if (current.isEmpty() && !"Played".equals(r.get("status"))) current = str(m, "gameweek");
        }
        if (current.isEmpty() && !weeks.isEmpty()) current = ((java.util.TreeMap<String, List<Object>>) weeks).lastKey();
        List<Object> stages = new ArrayList<>();
        for (Map.Entry<String, List<Object>> w : weeks.entrySet())
            stages.add(obj("type", "gameweek", "id", w.getKey(), "name", "Gameweek " + w.getKey(), "match", w.getValue()));
        Map<String, Object> round = roundInfo(c);
        round.put("round_extra", obj("current_gameweek", current, "total_gameweek", String.valueOf(weeks.size())));
        round.put("list", stages);
        Map<String, Object> comp = competition(c, obj("round", round));
        Map<String, Object> dsg = head(sport, "get_matches_ranking");
        dsg.put("tour", obj("tour_season", obj("competition", comp)));
        PortalServer.json(ex, obj("datasportsgroup", dsg));
    }

    // ---- golf ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> golfTour() {
        return golf.get("tour") instanceof Map ? (Map<String, Object>) golf.get("tour") : obj();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> golfTourSeason() {
        return golf.get("tour_season") instanceof Map ? (Map<String, Object>) golf.get("tour_season") : obj();
    }

    private static LocalDate start(Map<String, Object> t) {
        return LocalDate.now(ZoneOffset.UTC).plusDays(num(t, "day"));
    }

    /** Rounds finished: one a day from the start day, each done at the end of its UTC day. */
    private static int roundsDone(Map<String, Object> t) {
        long days = LocalDate.now(ZoneOffset.UTC).toEpochDay() - start(t).toEpochDay();
        return (int) Math.max(0, Math.min(4, days));
    }

    private static String tournamentStatus(Map<String, Object> t) {
        long days = LocalDate.now(ZoneOffset.UTC).toEpochDay() - start(t).toEpochDay();
        return days < 0 ? "Scheduled" : days >= 4 ? "Finished" : "Active";
    }

    private Map<String, Object> player(String id) {
        for (Map<String, Object> p : list(golf, "players")) if (str(p, "people_id").equals(id)) return p;
        return obj();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<Object>> scores(Map<String, Object> t) {
        return t.get("scores") instanceof Map ? (Map<String, List<Object>>) t.get("scores") : new LinkedHashMap<>();
    }

    /** Players ordered by strokes over the finished rounds (fewest first); each entry is {id, strokes}. */
    private static List<Object[]> leaderboard(Map<String, Object> t) {
        int done = roundsDone(t);
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : scores(t).entrySet()) {
            long sum = 0;
            for (int r = 0; r < done; r++) sum += ((Number) e.getValue().get(r)).longValue();
            rows.add(new Object[] {e.getKey(), sum});
        }
        rows.sort(Comparator.comparingLong((Object[] r) -> (Long) r[1]).thenComparing(r -> (String) r[0]));
        return rows;
    }

    /** Finishing places of a finished tournament, ties sharing the better place. */
    private static Map<String, Integer> places(Map<String, Object> t) {
        Map<String, Integer> out = new LinkedHashMap<>();
        List<Object[]> rows = leaderboard(t);
        for (int k = 0; k < rows.size(); k++) {
            int place = k > 0 && rows.get(k)[1].equals(rows.get(k - 1)[1]) ? out.get((String) rows.get(k - 1)[0]) : k + 1;
            out.put((String) rows.get(k)[0], place);
        }
        return out;
    }

    private static long pointsFor(Map<String, Object> t, int place) {
        Object p = t.get("points");
        if (!(p instanceof List) || place > ((List<?>) p).size()) return 0;
        return ((Number) ((List<?>) p).get(place - 1)).longValue();
    }

    private Map<String, Object> personFields(String id) {
        Map<String, Object> p = player(id);
        return obj("people_id", id, "first_name", str(p, "first_name"), "last_name", str(p, "last_name"),
                "short_name", str(p, "short_name"), "common_name", str(p, "common_name"), "tla_name", str(p, "tla_name"),
                "nationality_area_id", str(p, "nationality_area_id"), "nationality_area_code", str(p, "nationality_area_code"),
                "nationality_area_name", str(p, "nationality_area_name"));
    }

    private Map<String, Object> seasonExtra(Map<String, Object> t) {
        return obj("status", tournamentStatus(t), "type", "stroke_play", "surface", "",
                "competition", obj("competition_id", str(t, "competition_id"), "competition_name", str(t, "name"),
                        "area_id", str(t, "area_id"), "area_name", str(area(str(t, "area_id")), "name")),
                "city", obj("city_id", str(t, "competition_id"), "city_name", str(t, "city")),
                "venue", obj("venue_id", str(t, "competition_id"), "venue_name", str(t, "venue"), "venue_image", ""),
                "prize_pool", str(t, "prize_pool"), "winners_share", str(t, "winners_share"), "currency", "USD",
                "fedex_win_points", String.valueOf(pointsFor(t, 1)));
    }

    private Map<String, Object> golfSeason(Map<String, Object> t) {
        return obj("season_id", str(t, "season_id"), "title", str(t, "name"), "original_name", str(t, "name"),
                "start_date", start(t).toString(), "end_date", start(t).plusDays(3).toString(), "logo", "",
                "season_extra", seasonExtra(t));
    }

    private Object golfCache() {
        List<Object> seasons = new ArrayList<>();
        for (Map<String, Object> t : list(golf, "tournaments")) {
            Map<String, Object> s = golfSeason(t);
            List<Object> field = new ArrayList<>();
            for (String id : scores(t).keySet())
                field.add(obj("people_id", id, "team_id", "", "team_name", "", "short_name", str(player(id), "short_name")));
            s.put("contestant", field);
            String first = tournamentStatus(t).equals("Finished") && !leaderboard(t).isEmpty() ? (String) leaderboard(t).get(0)[0] : "";
            s.put("discipline", winner(first, str(player(first), "common_name")));
            seasons.add(s);
        }
        Map<String, Object> ts = golfTourSeason();
        return obj("tour", List.of(obj("tour_id", str(golfTour(), "tour_id"), "name", str(golfTour(), "name"),
                "tour_season", List.of(obj("tour_season_id", str(ts, "tour_season_id"), "title", str(ts, "title"),
                        "name", str(ts, "name"), "logo", "", "season", seasons)))));
    }

    /** A season's discipline as the cache gives it: the winner once the season is over, else empty. */
    private static Map<String, Object> winner(String peopleId, String name) {
        return obj("discipline_id", "1", "name", "", "gender", "men", "type", "individual", "winner_id", peopleId, "winner_name", name);
    }

    private void golf(HttpExchange ex, String what, Map<String, String> q) throws IOException {
        Map<String, Object> dsg = head("golf", what.replace('-', '_'));
        Map<String, Object> ts = golfTourSeason();
        switch (what) {
            case "get-results":
            case "get-results-past": {
                Map<String, Object> t = null;
                for (Map<String, Object> x : list(golf, "tournaments")) if (str(x, "season_id").equals(q.get("i"))) t = x;
                if (t == null) break;
                dsg.put("tour", obj("tour_id", str(golfTour(), "tour_id"), "name", str(golfTour(), "name"),
                        "tour_season", obj("tour_season_id", str(ts, "tour_season_id"), "title", str(ts, "title"),
                                "name", str(ts, "name"), "logo", "", "competition", golfResult(t))));
                PortalServer.json(ex, obj("datasportsgroup", dsg));
                return;
            }
            case "get-tables": {
                if (!str(ts, "tour_season_id").equals(q.get("i"))) break;
                List<Object> table = new ArrayList<>();
                int pos = 1;
                for (Object[] row : standings()) {
                    Map<String, Object> r = personFields((String) row[0]);
                    r.put("position", String.valueOf(pos++));
                    r.put("points", String.valueOf(row[1]));
                    r.put("wins", String.valueOf(row[2]));
                    r.put("best_position", row[3] == null ? "" : String.valueOf(row[3]));
                    table.add(r);
                }
                dsg.put("tour", obj("tour_id", str(golfTour(), "tour_id"), "name", str(golfTour(), "name"),
                        "tour_season", obj("tour_season_id", str(ts, "tour_season_id"), "title", str(ts, "title"),
                                "total", obj("table", table))));
                PortalServer.json(ex, obj("datasportsgroup", dsg));
                return;
            }
            case "get-rankings": {
                List<Object> people = new ArrayList<>();
                int pos = 1;
                for (Object[] row : standings()) {
                    long events = (Long) row[4];
                    Map<String, Object> p = personFields((String) row[0]);
                    p.put("position", String.valueOf(pos++));
                    p.put("total_points", String.valueOf(row[1]));
                    p.put("average_points", String.format(java.util.Locale.ROOT, "%.2f", events == 0 ? 0.0 : (Long) row[1] / (double) events));
                    p.put("divisor_actual", String.valueOf(events));
                    p.put("divisor_applied", String.valueOf(events));
                    p.put("points_won", String.valueOf(row[1]));
                    p.put("points_lost", "0");
                    p.put("week", String.valueOf(LocalDate.now(ZoneOffset.UTC).get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
                    people.add(p);
                }
                dsg.put("rankings", obj("id", q.getOrDefault("r", ""), "name", str(golfTour(), "name") + " ranking", "gender", "men",
                        "date", LocalDate.now(ZoneOffset.UTC).toString(), "people", people));
                PortalServer.json(ex, obj("datasportsgroup", dsg));
                return;
            }
            default:
        }
        PortalServer.send(ex, 404, "text/plain", "");
    }

    /** Per player over the finished tournaments: {id, points, wins, best place, events}, by points then wins. */
    private List<Object[]> standings() {
        Map<String, Object[]> rows = new LinkedHashMap<>();
        for (Map<String, Object> p : list(golf, "players")) rows.put(str(p, "people_id"), new Object[] {str(p, "people_id"), 0L, 0L, null, 0L});
        for (Map<String, Object> t : list(golf, "tournaments")) {
            if (!tournamentStatus(t).equals("Finished")) continue;
            for (Map.Entry<String, Integer> e : places(t).entrySet()) {
                Object[] r = rows.computeIfAbsent(e.getKey(), k -> new Object[] {k, 0L, 0L, null, 0L});
                r[1] = (Long) r[1] + pointsFor(t, e.getValue());
                if (e.getValue() == 1) r[2] = (Long) r[2] + 1;
                if (r[3] == null || (Integer) r[3] > e.getValue()) r[3] = e.getValue();
                r[4] = (Long) r[4] + 1;
            }
        }
        List<Object[]> out = new ArrayList<>(rows.values());
        out.sort(Comparator.comparingLong((Object[] r) -> -(Long) r[1]).thenComparingLong(r -> -(Long) r[2]).thenComparing(r -> (String) r[0]));
        return out;
    }

    /** A tournament's leaderboard: strokes per finished round, totals against par, place. */
    private Map<String, Object> golfResult(Map<String, Object> t) {
        int done = roundsDone(t);
        long par = num(golf, "par");
        String status = tournamentStatus(t);
        Map<String, Integer> places = places(t);
        List<Object> contestants = new ArrayList<>();
        for (Object[] row : leaderboard(t)) {
            String id = (String) row[0];
            List<Object> strokes = scores(t).get(id);
            Map<String, Object> c = personFields(id);
            c.put("position", done == 0 ? "" : String.valueOf(places.get(id)));
            c.put("status", status.equals("Scheduled") ? "not_started" : status.equals("Finished") ? "complete"
                    : done == 0 ? "not_started" : "between_rounds");
            for (int r = 1; r <= 4; r++) {
                boolean has = r <= done;
                c.put("strokes_round_" + r, has ? String.valueOf(((Number) strokes.get(r - 1)).longValue()) : "");
                c.put("par_round_" + r, has ? String.valueOf(((Number) strokes.get(r - 1)).longValue() - par) : "");
            }
            c.put("total_strokes", done == 0 ? "" : String.valueOf(row[1]));
            c.put("total_par", done == 0 ? "" : String.valueOf((Long) row[1] - par * done));
            // thru is only ever "F" or empty because a round counts only once its UTC day is over,
            // whereas a live golf leaderboard reports how many holes each player has completed
            // during the round in play.
            c.put("thru", done == 0 ? "" : "F");
            c.put("today_par", done == 0 ? "" : String.valueOf(((Number) strokes.get(done - 1)).longValue() - par));
            c.put("current_round", String.valueOf(Math.max(1, Math.min(4, done + (status.equals("Finished") ? 0 : 1)))));
            contestants.add(c);
        }
        List<Object> rounds = new ArrayList<>();
        for (int r = 1; r <= 4; r++) {
            String day = start(t).plusDays(r - 1).toString();
            rounds.add(obj("round_id", str(t, "season_id") + r, "name", "Round " + r, "type", "round",
                    "start_date", day, "start_date_utc", day, "end_date", day, "end_date_utc", day));
        }
        Map<String, Object> season = golfSeason(t);
        season.put("discipline", obj("discipline_id", "1", "name", "Stroke play", "type", "individual",
                "gender", obj("round", rounds, "contestants", obj("contestant", contestants))));
        return obj("competition_id", str(t, "competition_id"), "name", str(t, "name"), "type", "tour", "format", "stroke_play",
                "area_id", str(t, "area_id"), "area_name", str(area(str(t, "area_id")), "name"), "season", season);
    }

    // ---- motor sports ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> motorPart(String key) {
        return motor.get(key) instanceof Map ? (Map<String, Object>) motor.get(key) : obj();
    }

    private Map<String, Object> driver(String id) {
        for (Map<String, Object> d : list(motor, "drivers")) if (str(d, "people_id").equals(id)) return d;
        return obj();
    }

    private Map<String, Object> motorTeam(String id) {
        for (Map<String, Object> t : list(motor, "teams")) if (str(t, "team_id").equals(id)) return t;
        return obj();
    }

    /** A race is run on its day: Finished once that UTC day is over, Active on it, Scheduled before. */
    private static String raceStatus(Map<String, Object> race) {
        long day = num(race, "day");
        return day < 0 ? "Finished" : day == 0 ? "Active" : "Scheduled";
    }

    @SuppressWarnings("unchecked")
    private static List<String> order(Map<String, Object> race) {
        return race.get("order") instanceof List ? (List<String>) race.get("order") : new ArrayList<>();
    }

    private Object motorCache() {
        List<Object> seasons = new ArrayList<>();
        for (Map<String, Object> race : list(motor, "races")) {
            String day = start(race).toString();
            List<Object> field = new ArrayList<>();
            for (Map<String, Object> d : list(motor, "drivers"))
                field.add(obj("people_id", str(d, "people_id"), "team_id", str(d, "team_id"),
                        "team_name", str(motorTeam(str(d, "team_id")), "full_name"), "short_name", str(motorTeam(str(d, "team_id")), "name")));
            seasons.add(obj("season_id", str(race, "season_id"), "title", str(race, "name"), "original_name", str(race, "name"),
                    "start_date", day, "end_date", day, "logo", "",
                    "season_extra", obj("status", raceStatus(race), "type", "race", "surface", "",
                            "competition", obj("competition_id", str(race, "competition_id"), "competition_name", str(race, "name"),
                                    "area_id", str(race, "area_id"), "area_name", str(area(str(race, "area_id")), "name")),
                            "city", obj("city_id", str(race, "competition_id"), "city_name", str(race, "city")),
                            "venue", obj("venue_id", str(race, "competition_id"), "venue_name", str(race, "venue"), "venue_image", ""),
                            "prize_pool", "", "winners_share", "", "currency", ""),
                    "contestant", field,
                    "discipline", raceStatus(race).equals("Finished") && !order(race).isEmpty()
                            ? winner(order(race).get(0), str(driver(order(race).get(0)), "common_name")) : winner("", "")));
        }
        Map<String, Object> ts = motorPart("tour_season");
        return obj("tour", List.of(obj("tour_id", str(motorPart("tour"), "tour_id"), "name", str(motorPart("tour"), "name"),
                "tour_season", List.of(obj("tour_season_id", str(ts, "tour_season_id"), "title", str(ts, "title"),
                        "name", str(ts, "name"), "logo", "", "season", seasons)))));
    }

    /** A race weekend's sessions: qualifying the day before at 14:00-15:00 UTC, the race on its day at 14:00-16:00 UTC. */
    private Map<String, Object> raceResult(Map<String, Object> race) {
        LocalDate day = start(race);
        List<Object> rounds = new ArrayList<>();
        // Every race weekend gets these same session times whatever the venue or date, where a
        // real motor sports calendar sets them per event.
        String[][] sessions = {{"1", "Qualifying", "14:00:00", "15:00:00"}, {"2", "Race", "14:00:00", "16:00:00"}};
        for (String[] s : sessions) {
            String date = (s[0].equals("1") ? day.minusDays(1) : day).toString();
            rounds.add(obj("round_id", str(race, "season_id") + s[0], "name", s[1], "type", s[1].toLowerCase(java.util.Locale.ROOT),
                    "start_date", date, "start_time", s[2], "start_date_utc", date, "start_time_utc", s[2],
                    "end_date", date, "end_time", s[3], "end_date_utc", date, "end_time_utc", s[3]));
        }
        // A run race's classification: each driver in finishing order with the race's laps, their time and the points for the place.
        if (raceStatus(race).equals("Finished")) {
            List<Object> points = motor.get("points") instanceof List ? (List<Object>) motor.get("points") : new ArrayList<>();
            List<Object> times = race.get("times") instanceof List ? (List<Object>) race.get("times") : new ArrayList<>();
            List<Object> classified = new ArrayList<>();
            List<String> order = order(race);
            for (int i = 0; i < order.size(); i++) {
                Map<String, Object> d = driver(order.get(i));
                classified.add(obj("position", String.valueOf(i + 1), "people_id", order.get(i), "first_name", str(d, "first_name"),
                        "last_name", str(d, "last_name"), "short_name", str(d, "short_name"), "common_name", str(d, "common_name"),
                        "tla_name", str(d, "tla_name"), "driver_number", str(d, "driver_number"), "laps", str(race, "laps"),
                        "time", i < times.size() ? String.valueOf(times.get(i)) : "",
                        "points", i < points.size() ? String.valueOf(((Number) points.get(i)).longValue()) : "0"));
            }
            ((Map<String, Object>) rounds.get(rounds.size() - 1)).put("list", obj("contestants", obj("contestant", classified)));
        }
        Map<String, Object> season = obj("season_id", str(race, "season_id"), "title", str(race, "name"), "original_name", str(race, "name"),
                "start_date", day.minusDays(1).toString(), "end_date", day.toString(), "logo", "",
                "season_extra", obj("status", raceStatus(race), "type", "race", "surface", "",
                        "competition", obj("competition_id", str(race, "competition_id"), "competition_name", str(race, "name"),
                                "area_id", str(race, "area_id"), "area_name", str(area(str(race, "area_id")), "name")),
                        "city", obj("city_id", str(race, "competition_id"), "city_name", str(race, "city")),
                        "venue", obj("venue_id", str(race, "competition_id"), "venue_name", str(race, "venue"), "venue_image", ""),
                        "prize_pool", "", "winners_share", "", "currency", ""),
                "discipline", obj("discipline_id", "1", "name", "Race", "type", "individual", "gender", obj("round", rounds)));
        return obj("competition_id", str(race, "competition_id"), "name", str(race, "name"), "type", "tour", "format", "race",
                "area_id", str(race, "area_id"), "area_name", str(area(str(race, "area_id")), "name"), "season", season);
    }

    /** {@code get-tables?t=tour_season&i}: the drivers' points over the finished races, with wins, best place, poles and fastest laps. */
    @SuppressWarnings("unchecked")
    private void motor(HttpExchange ex, String what, Map<String, String> q) throws IOException {
        Map<String, Object> ts = motorPart("tour_season");
        if (what.equals("get-results") || what.equals("get-results-past")) {
            Map<String, Object> race = null;
            for (Map<String, Object> x : list(motor, "races")) if (str(x, "season_id").equals(q.get("i"))) race = x;
            if (race != null) {
                Map<String, Object> dsg = head("motorsports", what.replace('-', '_'));
                dsg.put("tour", obj("tour_id", str(motorPart("tour"), "tour_id"), "name", str(motorPart("tour"), "name"),
                        "tour_season", obj("tour_season_id", str(ts, "tour_season_id"), "title", str(ts, "title"),
                                "name", str(ts, "name"), "logo", "", "competition", raceResult(race))));
                PortalServer.json(ex, obj("datasportsgroup", dsg));
                return;
            }
        }
        if (!what.equals("get-tables") || !str(ts, "tour_season_id").equals(q.get("i"))) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        // per driver: points, wins, best place (0 = none), poles, fastest laps
        Map<String, long[]> rows = new LinkedHashMap<>();
        for (Map<String, Object> d : list(motor, "drivers")) rows.put(str(d, "people_id"), new long[5]);
        List<Object> points = motor.get("points") instanceof List ? (List<Object>) motor.get("points") : new ArrayList<>();
        for (Map<String, Object> race : list(motor, "races")) {
            if (!raceStatus(race).equals("Finished")) continue;
            List<String> order = order(race);
            for (int i = 0; i < order.size(); i++) {
                long[] r = rows.computeIfAbsent(order.get(i), k -> new long[5]);
                if (i < points.size()) r[0] += ((Number) points.get(i)).longValue();
                if (i == 0) r[1]++;
                if (r[2] == 0 || r[2] > i + 1) r[2] = i + 1;
            }
            if (rows.containsKey(str(race, "pole"))) rows.get(str(race, "pole"))[3]++;
            if (rows.containsKey(str(race, "fastest_lap"))) rows.get(str(race, "fastest_lap"))[4]++;
        }
        List<Map.Entry<String, long[]>> sorted = new ArrayList<>(rows.entrySet());
        sorted.sort(Comparator.comparingLong((Map.Entry<String, long[]> e) -> -e.getValue()[0])
                .thenComparingLong(e -> -e.getValue()[1]).thenComparing(Map.Entry::getKey));
        List<Object> table = new ArrayList<>();
        int pos = 1;
        for (Map.Entry<String, long[]> e : sorted) {
            Map<String, Object> d = driver(e.getKey());
            long[] v = e.getValue();
            table.add(obj("position", String.valueOf(pos++), "people_id", e.getKey(), "first_name", str(d, "first_name"),
                    "last_name", str(d, "last_name"), "short_name", str(d, "short_name"), "common_name", str(d, "common_name"),
                    "tla_name", str(d, "tla_name"), "driver_number", str(d, "driver_number"),
                    "nationality_area_id", str(d, "nationality_area_id"), "nationality_area_code", str(d, "nationality_area_code"),
                    "nationality_area_name", str(d, "nationality_area_name"),
                    "points", String.valueOf(v[0]), "wins", String.valueOf(v[1]), "best_position", v[2] == 0 ? "" : String.valueOf(v[2]),
                    "pole_positions", String.valueOf(v[3]), "fastest_laps", String.valueOf(v[4])));
        }
        Map<String, Object> dsg = head("motorsports", "get_tables");
        dsg.put("tour", obj("tour_id", str(motorPart("tour"), "tour_id"), "name", str(motorPart("tour"), "name"),
                "tour_season", obj("tour_season_id", str(ts, "tour_season_id"), "title", str(ts, "title"), "total", obj("table", table))));
        PortalServer.json(ex, obj("datasportsgroup", dsg));
    }

    // ---- tables ----

    private void tables(HttpExchange ex, String sport, String roundId) throws IOException {
        Map<String, Object> c = null;
        for (Map<String, Object> x : ofSport(sport)) if (str(x, "round_id").equals(roundId)) c = x;
        if (c == null) {
            PortalServer.send(ex, 404, "text/plain", "");
            return;
        }
        Map<String, long[]> total = new LinkedHashMap<>(), home = new LinkedHashMap<>(), away = new LinkedHashMap<>();
        for (Map<String, Object> t : list(c, "teams")) {
            total.put(str(t, "team_id"), new long[5]);
            home.put(str(t, "team_id"), new long[5]);
            away.put(str(t, "team_id"), new long[5]);
        }
        for (Map<String, Object> m : list(c, "matches")) {
            Map<String, Object> r = match(c, m, ZoneOffset.UTC);
            if (!"Played".equals(r.get("status"))) continue;
            long sa = Long.parseLong(str(r, "score_a")), sb = Long.parseLong(str(r, "score_b"));
            count(total.get(str(m, "team_a_id")), sa, sb);
            count(total.get(str(m, "team_b_id")), sb, sa);
            count(home.get(str(m, "team_a_id")), sa, sb);
            count(away.get(str(m, "team_b_id")), sb, sa);
        }
        Map<String, Object> round = roundInfo(c);
        round.put("type", "table");
        round.put("id", str(c, "round_id"));
        round.put("total", obj("table", table(c, total)));
        round.put("home", obj("table", table(c, home)));
        round.put("away", obj("table", table(c, away)));
        Map<String, Object> comp = competition(c, null);
        @SuppressWarnings("unchecked") Map<String, Object> season = (Map<String, Object>) comp.get("season");
        season.remove("discipline");
        season.put("round", round);
        Map<String, Object> dsg = head(sport, "get_tables");
        dsg.put("tour", obj("tour_season", obj("competition", comp)));
        PortalServer.json(ex, obj("datasportsgroup", dsg));
    }

    /** won, draw, lost, scored, conceded */
    private static void count(long[] row, long own, long other) {
        if (row == null) return;
        row[own > other ? 0 : own == other ? 1 : 2]++;
        row[3] += own;
        row[4] += other;
    }

    /** Rows ordered by points (3 a win, 1 a draw), goal difference, goals scored, then team name. */
    private static List<Object> table(Map<String, Object> c, Map<String, long[]> rows) {
        List<Map.Entry<String, long[]>> list = new ArrayList<>(rows.entrySet());
        list.sort(Comparator.comparingLong((Map.Entry<String, long[]> e) -> -(e.getValue()[0] * 3 + e.getValue()[1]))
                .thenComparingLong(e -> -(e.getValue()[3] - e.getValue()[4]))
                .thenComparingLong(e -> -e.getValue()[3])
                .thenComparing(e -> str(team(c, e.getKey()), "team_name")));
        List<Object> out = new ArrayList<>();
        int pos = 1;
        for (Map.Entry<String, long[]> e : list) {
            long[] v = e.getValue();
            Map<String, Object> t = team(c, e.getKey());
            out.add(obj("position", String.valueOf(pos++), "team_id", e.getKey(), "team_name", str(t, "team_name"),
                    "short_name", str(t, "short_name"), "original_team_name", str(t, "team_name"), "area_id", str(t, "area_id"),
                    "live", "no", "form", "",
                    "values", obj("matches_total", String.valueOf(v[0] + v[1] + v[2]), "matches_won", String.valueOf(v[0]),
                            "matches_draw", String.valueOf(v[1]), "matches_lost", String.valueOf(v[2]),
                            "goals_for", String.valueOf(v[3]), "goals_against", String.valueOf(v[4]),
                            "goals_difference", String.valueOf(v[3] - v[4]), "score_for", String.valueOf(v[3]),
                            "score_against", String.valueOf(v[4]), "score_difference", String.valueOf(v[3] - v[4]),
                            "points", String.valueOf(v[0] * 3 + v[1]))));
        }
        return out;
    }
}
