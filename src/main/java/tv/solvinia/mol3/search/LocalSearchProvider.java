/*
 * Answers search-suggestion queries as a read-only ContentProvider. query takes the search text
 * from the URI's last path segment, plus optional limit and action parameters. It runs a
 * SearchTask on the shared SearchExecutors executor and blocks until it returns a list of
 * SearchResult. Each result becomes one MatrixCursor row whose columns follow SUGGEST_PROJECTION.
 * insert, update and delete always throw UnsupportedOperationException.
 */
package tv.solvinia.mol3.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.screen.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import searchdata.SearchExecutors;
import searchdata.SearchTask;

/**
 * ContentProvider that returns search results.
 */
public class LocalSearchProvider extends ContentProvider {

    /*
     * Columns used by SearchManager to convey the results.
     */
    private static final String SUGGEST_TEXT_1 = "suggest_text_1";
    private static final String SUGGEST_TEXT_2 = "suggest_text_2";
    private static final String SUGGEST_RESULT_CARD_IMAGE = "suggest_result_card_image";
    private static final String SUGGEST_INTENT_ACTION = "suggest_intent_action";
    private static final String SUGGEST_INTENT_DATA = "suggest_intent_data";
    private static final String SUGGEST_CONTENT_TYPE = "suggest_content_type";
    private static final String SUGGEST_IS_LIVE = "suggest_is_live";
    private static final String SUGGEST_VIDEO_WIDTH = "suggest_video_width";
    private static final String SUGGEST_VIDEO_HEIGHT = "suggest_video_height";
    private static final String SUGGEST_DURATION = "suggest_duration";
    private static final String SUGGEST_PROGRESS_BAR_PERCENTAGE = "progress_bar_percentage";

    /**
     * Column order here must match the order in which query adds values to each row.
     */
    public static final String[] SUGGEST_PROJECTION = new String[]{
            SUGGEST_TEXT_1, SUGGEST_TEXT_2, SUGGEST_RESULT_CARD_IMAGE,
            SUGGEST_INTENT_ACTION, SUGGEST_INTENT_DATA, SUGGEST_CONTENT_TYPE,
            SUGGEST_IS_LIVE, SUGGEST_VIDEO_WIDTH, SUGGEST_VIDEO_HEIGHT,
            SUGGEST_DURATION, SUGGEST_PROGRESS_BAR_PERCENTAGE
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only paths starting with "/search_suggest_query" report the suggestion MIME type; every
        // other URI, and null, gets null.
        return uri != null && uri.getPath().startsWith("/" + SearchManager.SUGGEST_URI_PATH_QUERY)
                ? SearchManager.SUGGEST_MIME_TYPE : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String order) {
        SearchIndexInitializer searchIndex = new SearchIndexInitializer(getContext());
        String query = uri.getLastPathSegment();
        // These defaults hold when the parameters are absent or not numbers. Both parses share one
        // try, so a bad limit also skips parsing action. For "?limit=5", limit becomes 5 while
        // action stays 1, because parseInt of the missing action throws NumberFormatException.
        int limit = 10;
        int action = 1;
        try {
            limit = Integer.parseInt(uri.getQueryParameter("limit"));
            action = Integer.parseInt(uri.getQueryParameter("action"));
        } catch (NumberFormatException | UnsupportedOperationException e) {

        }

        ArrayList<SearchResult> results = new ArrayList<>();
        // An empty or missing query skips the search and returns an empty cursor.
        if (!TextUtils.isEmpty(query)) {
            List<SearchResult> callResult = Collections.emptyList();
            // The calling thread waits on get with no timeout until the task finishes.
            Future task = SearchExecutors.executor.submit(new SearchTask(searchIndex, query, limit, action));
            try {
                callResult = (List<SearchResult>) task.get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; callResult stays the empty list, so no rows are
                // returned.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // A failure inside the task is logged and likewise yields no rows.
                Log.w("LiveSearchInterfaceImpl","Error searching for " + query, e);
            }
            results.addAll(callResult);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onGlobalSearch query(");
        sb.append(uri);
        sb.append(", ");
        sb.append(Arrays.toString(projection));
        sb.append(", ");
        sb.append(selection);
        sb.append(", ");
        sb.append(Arrays.toString(selectionArgs));
        sb.append(", ");
        sb.append(order);
        sb.append("), Founded: ");
        sb.append(results);
        Logger2.logInfo("LocalSearchProvider", sb.toString());

        MatrixCursor cursor = new MatrixCursor(SUGGEST_PROJECTION, results.size());
        ArrayList<Object> columns = new ArrayList<>(SUGGEST_PROJECTION.length);
        for (SearchResult result : results) {
            // One list is reused for every row; addRow copies its values into the cursor, so
            // clearing it for the next row does not alter rows already added.
            columns.clear();
            columns.add(result.title);
            columns.add(result.description);
            columns.add(result.imageUrl);
            columns.add(result.intentAction);
            columns.add(result.intentData);
            columns.add(result.contentType);
            // The live flag is sent as the string "1" or "0".
            columns.add(result.isLive ? "1" : "0");
            // Video width, video height and duration are left null for every row.
            columns.add(null);
            columns.add(null);
            columns.add(null);
            columns.add(String.valueOf(result.progressPercentage));
            cursor.addRow(columns);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * One search hit. query copies title, description, imageUrl, intentAction, intentData,
     * contentType, isLive and progressPercentage into a cursor row, while channelId and
     * channelNumber appear only in toString.
     */
    public static final class SearchResult {

        /**
         * Channel ID for the search result.
         */
        public long channelId;
        public String channelNumber;

        /**
         * Result title.
         */
        public String title;

        /**
         * Description text.
         */
        public String description;

        /**
         * Action that will be attempted to execute.
         */
        public String intentAction;
        /**
         * URI that is attempted to play with intent action.
         */
        public String intentData;

        /**
         * URL that has to be loaded into search card.
         */
        public String imageUrl;

        public String contentType;

        public boolean isLive;

        /**
         * Progress bar percentage.
         */
        public int progressPercentage;

        @Override
        public String toString() {
            // Supplies the text for each result in query's log line.
            return "channelId: " + channelId
                    + ", channelNumber: " + channelNumber
                    + ", title: " + title
                    + ", description: " + description;
        }
    }
}
