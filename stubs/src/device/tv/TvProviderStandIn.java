// Stand-in for the system TV provider (authority android.media.tv; TvContract channels and programs) where the device has none: rows kept in an in-memory SQLite database, queried, inserted and deleted by TvContract URIs.
package device.tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.tv.TvContract;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * content://android.media.tv/channel[/id][?input=...] and /program[/id][?channel=...]: the URI's
 * id and parameters narrow the caller's selection.
 */
public class TvProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live only in memory and are gone when the process ends, unlike the system TV
        // provider, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, input_id TEXT,"
                + " type TEXT, service_type TEXT, original_network_id INTEGER, transport_stream_id INTEGER,"
                + " service_id INTEGER, display_number TEXT, display_name TEXT, network_affiliation TEXT,"
                + " description TEXT, video_format TEXT, browsable INTEGER DEFAULT 0, searchable INTEGER DEFAULT 1,"
                + " locked INTEGER DEFAULT 0, internal_provider_data BLOB, internal_provider_flag1 INTEGER)");
        db.execSQL("CREATE TABLE program (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,"
                + " channel_id INTEGER, title TEXT, short_description TEXT, long_description TEXT,"
                + " start_time_utc_millis INTEGER, end_time_utc_millis INTEGER, internal_provider_data BLOB)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        // Only channel and program rows are served, while the system provider also answers other
        // TvContract paths such as recorded programs.
        if (first.equals("channel") || first.equals("program")) return first;
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The caller's selection and arguments with the URI's id and parameters added. */
    private static Object[] where(Uri uri, String selection, String[] args) {
        List<String> parts = new ArrayList<>();
        List<String> values = new ArrayList<>();
        if (selection != null && !selection.isEmpty()) {
            parts.add("(" + selection + ")");
            if (args != null) values.addAll(Arrays.asList(args));
        }
        if (uri.getPathSegments().size() > 1) {
            parts.add("_id=?");
            values.add(uri.getPathSegments().get(1));
        }
        String input = uri.getQueryParameter(TvContract.PARAM_INPUT);
        if (input != null && table(uri).equals("channel")) {
            parts.add("input_id=?");
            values.add(input);
        }
        // Programs are narrowed by channel only; the start and end time parameters from
        // TvContract.buildProgramsUriForChannel are ignored here, though the system provider
        // filters by them.
        String channel = uri.getQueryParameter(TvContract.PARAM_CHANNEL);
        if (channel != null && table(uri).equals("program")) {
            parts.add("channel_id=?");
            values.add(channel);
        }
        return new Object[]{parts.isEmpty() ? null : String.join(" AND ", parts), values.toArray(new String[0])};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object[] w = where(uri, selection, selectionArgs);
        return db.query(table(uri), projection, (String) w[0], (String[]) w[1], null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // No change is announced to content observers here, while the system provider notifies
        // them after inserts, updates and deletes.
        long id = db.insert(table, null, values);
        if (id < 0) return null;
        return ContentUris.withAppendedId(table.equals("channel") ? TvContract.Channels.CONTENT_URI : TvContract.Programs.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] w = where(uri, selection, selectionArgs);
        return db.delete(table(uri), (String) w[0], (String[]) w[1]);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Object[] w = where(uri, selection, selectionArgs);
        return db.update(table(uri), values, (String) w[0], (String[]) w[1]);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the system provider, which answers with TvContract types such
        // as Channels.CONTENT_TYPE.
        return null;
    }
}
