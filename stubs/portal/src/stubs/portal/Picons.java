// Stand-in for the picon update host (http://updates.example/etc/picon.zip, setting mol3.picon.url) used by tests and runs: builds picon.zip (snp-index plus logos/*.png) from data/picons.json and answers If-Modified-Since.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import static stubs.portal.Catalogue.list;
import static stubs.portal.Catalogue.str;
import static stubs.portal.Json.obj;

/**
 * The zip holds "snp-index", one line "key=logo" per picon, where key is the channel name as the
 * app matches tuner channels (lower case, "&" "*" "+" spelled "and" "star" "plus", other
 * characters outside a-z, 0-9 and the Cyrillic letters dropped), and "logos/<logo>.png", a small
 * picture in the picon's colour. HEAD or GET with If-Modified-Since at or after the data's
 * last_modified answers 304.
 */
final class Picons {
    static final String PATH = "/picon/etc/picon.zip";
    private static final DateTimeFormatter HTTP = DateTimeFormatter.RFC_1123_DATE_TIME;

    private final List<Map<String, Object>> picons;
    private final Instant lastModified;

    @SuppressWarnings("unchecked")
    Picons(Path file) throws IOException {
        Map<String, Object> root = Files.exists(file)
                ? (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8)) : obj();
        picons = list(root, "picons");
        lastModified = root.containsKey("last_modified") ? Instant.parse(str(root, "last_modified")) : Instant.EPOCH;
    }

    static String key(String name) {
        String s = name.toLowerCase(Locale.ROOT).replace("&", "and").replace("*", "star").replace("+", "plus");
        return s.replaceAll("[^a-z0-9\u0400\u040d\u0410-\u0450\u045d\u0482-\u048f\u04c5-\u04c6\u04c9-\u04ca\u04cd-\u04cf\u04ec-\u04ed\u04f6-\u04f7\u04fa]", "");
    }

    void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Last-Modified", HTTP.format(lastModified.atZone(java.time.ZoneOffset.UTC)));
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        // HTTP has a server ignore If-Modified-Since when the method is neither GET nor HEAD, or
        // when If-None-Match is present. Here the date is checked for every method, and
        // If-None-Match is never read.
        if (since != null) {
            Instant s;
            try { s = ZonedDateTime.parse(since, HTTP).toInstant(); } catch (RuntimeException e) { s = null; }
            if (s != null && !lastModified.isAfter(s)) {
                ex.sendResponseHeaders(304, -1);
                return;
            }
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        PortalServer.send(ex, 200, "application/zip", zip());
    }

    byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            StringBuilder index = new StringBuilder();
            for (Map<String, Object> p : picons) index.append(key(str(p, "name"))).append('=').append(str(p, "logo")).append('\n');
            z.putNextEntry(new ZipEntry("snp-index"));
            z.write(index.toString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.putNextEntry(new ZipEntry("logos/"));
            z.closeEntry();
            for (Map<String, Object> p : picons) {
                z.putNextEntry(new ZipEntry("logos/" + str(p, "logo") + ".png"));
                z.write(png(str(p, "color")));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(40, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color.isEmpty() ? Color.GRAY : Color.decode(color));
        g.fillRect(0, 0, 40, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
