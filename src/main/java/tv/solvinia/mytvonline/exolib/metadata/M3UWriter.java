package tv.solvinia.mytvonline.exolib.metadata;

import android.content.ContentValues;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
* Create, update .m3u file (<directory name>.m3u8)
*
* Header:
* #EXTM3U
* #EXT-X-VERSION:<version>
* #EXT-X-ALLOW-CACHE:<true|false>
* #EXT-X-TARGETDURATION:<target_duration>
* #EXT-X-MEDIA-SEQUENCE:<media_sequence>
* #EXT-X-KEY: METHOD=SolviniaRecLock
* #EXT-X-START-DATE:<start_time_ms>
*
* Items:
* #EXTINF:<current_duration>,
* http://host.example/0.ts
*
* Footer:
* #EXT-X-ENDLIST
*
* @see M3UParser
*/
public final class M3UWriter {

    /**
     * Written in insertion order; duplicate keys are kept.
     */
    public final ArrayList<Pair<String, String>> headers;
    /**
     * Pairs of url and duration in milliseconds.
     */
    public final ArrayList<Pair<String, Long>> items;
    public final ByteArrayOutputStream outputStream;
    public final String fileName;
    public final String directory;

    /**
    * Constructor
    *
    * @param outputStream {@link ByteArrayOutputStream} with .m3u8  content
    * @param contentValues {@link ContentValues} with extra .m3u8 headers
     * Playlist Header
     * Key                          | Value
     * #EXTM3U                      | value = null
     * #EXT-X-VERSION               | value = 4 ( one time )
     * #EXT-X-ALLOW-CACHE           | value = YES/NO A value of YES indicates that clients can store media segments locally for later use
     * #EXT-X-TARGETDURATION        | value = Each media segment in the Playlist file has a duration, specified using an #EXTINF tag. ( is a second )
     * #EXT-X-MEDIA-SEQUENCE        | value = Each URL in the Playlist has a unique integer sequence number
     * #EXT-X-KEY                   | value = METHOD=SolviniaRecLock
     * #EXT-X-START-DATE            | value = the date and time of the first part of the first media file in a Playlist file
     */
    public M3UWriter(@NonNull ByteArrayOutputStream outputStream, @NonNull ContentValues contentValues) {
        this(null, outputStream, contentValues, true);
    }

    /**
     * Constructor alternate
     */
    public M3UWriter(@NonNull String directory, @NonNull ContentValues contentValues) {
        this(directory, null, contentValues, true);
    }

    /**
     * Constructor full
     * @param update - when true create or update existing, otherwise new
     */
    public M3UWriter(String directory, ByteArrayOutputStream outputStream, ContentValues contentValues, boolean update) {
        this.directory = directory;
        // without a directory the playlist goes to the output stream only
        this.fileName = directory != null ? new File(directory).getName() : null;
        this.outputStream = outputStream;
        headers = new ArrayList<>();
        items = new ArrayList<>();

        // Version 4 always comes first, then the contentValues entries, then the start date in ms
        // at construction. Non-String values fail the cast.
        headers.add(Pair.create("#EXT-X-VERSION", "4"));
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            headers.add(Pair.create(entry.getKey(), (String)entry.getValue()));
        }

        Calendar.getInstance().getTime();
        headers.add(Pair.create("#EXT-X-START-DATE", Long.toString(System.currentTimeMillis())));

        if (update) {
            // The file is named after the directory itself, e.g. /rec/abc gives /rec/abc/abc.m3u8.
            final File toFile = new File(directory, fileName + ".m3u8");
            if (toFile.isFile() && toFile.canRead()) {
                try {
                    // Only items are taken from the existing file; its headers are replaced. With
                    // no base url, relative entries keep just the segment name, and 5.0 s becomes
                    // 5000 ms. A read error is logged and the writer starts with no items.
                    M3UPlaylist playlist = new M3UParser().parseFile(new FileInputStream(toFile));
                    for (M3UItem item : playlist.getPlaylistItems()) {
                        items.add(Pair.create(item.getItemUrl(), (long)(item.getItemDuration()*1000)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final String getLastItem() {
        // Null when there are no items.
        return items.isEmpty() ? null : items.get(items.size()-1).first;
    }

    public final void add(@NonNull String url, long duration) {
        // a repeated last url replaces the previous entry
        if (!items.isEmpty() && items.get(items.size() - 1).first.equals(url)) {
            int last = items.size() - 1;
            items.remove(last);
        }
        items.add(Pair.create(url, duration));
    }

    public final void addHeader(@NonNull String url, @NonNull String value) {
        headers.add(Pair.create(url, value));
    }

    /*
     * Writes a playlist holding only the headers and one 0.1 s item, e.g.
     *
     *   #EXTM3U
     *   #EXT-X-VERSION:4
     *   #EXT-X-START-DATE:1527528555294
     *   #EXTINF:0.100000,
     *   dummy.ts
     *   #EXT-X-ENDLIST
     */
    public final void createEmptyFile(@NonNull String dummy) throws IOException {
        Writer writer;
        // The stream takes priority over the directory; reset discards any earlier content.
        if(outputStream != null) {
            outputStream.reset();
            writer = new OutputStreamWriter(outputStream);
        } else {
            writer = new FileWriter(new File(directory, fileName + ".m3u8"));
        }
        try {
            writer.write("#EXTM3U\n");

            for (Pair<String, String> pair : headers) {
                writer.write(String.format(Locale.ENGLISH, "%s:%s\n", pair.first, pair.second));
            }
            // 0.1f prints as "0.100000".
            writer.write(String.format(Locale.ENGLISH, "%s:%f,\n", M3UParser.EXT_INF, 0.1f));
            writer.write(dummy);
            writer.write("\n" + M3UParser.EXT_ENDLIST + "\n");
        } finally {
            writer.close();
        }
    }

    public final void writeUpdate() throws IOException {
        writeUpdate(true);
    }
    public final void writeUpdate(boolean playlist_end) throws IOException {
        // With no items nothing is written, and the previous file or stream content is left as it
        // was.
        if (items.isEmpty()) {
            return;
        }
        Writer writer;
        if(outputStream != null) {
            outputStream.reset();
            writer = new OutputStreamWriter(outputStream);
        } else {
            writer = new FileWriter(new File(directory, fileName + ".m3u8"));
        }
        try {
            writer.write("#EXTM3U\n");

            for (Pair<String, String> pair : headers) {
                writer.write(String.format(Locale.ENGLISH, "%s:%s\n", pair.first, pair.second));
            }
            for (Pair<String, Long> pair : items) {
                // Milliseconds back to seconds, e.g. 5000 gives "5.000000".
                float seconds = (float)pair.second / 1000;
                writer.write(String.format(Locale.ENGLISH, "%s:%f,\n", M3UParser.EXT_INF, seconds));
                writer.write(pair.first);
                writer.write("\n");
            }
            // Without the end tag the playlist stays open for more segments.
            if(playlist_end) {
                writer.write(M3UParser.EXT_ENDLIST + "\n");
            }
            writer.flush();
        } finally {
            writer.close();
        }
    }
}
