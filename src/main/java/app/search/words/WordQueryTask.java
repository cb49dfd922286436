/*
 * Runs a prepared query on WordDaoImpl's database and turns each row's query text and
 * recordedTimeMs into a Word, returning the words in cursor order.
 */
package app.search.words;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import auth.callbacks.s_2;

import tv.solvinia.mol3.universalsearch.model.Word;

public final class WordQueryTask implements Callable<List<Word>> {
    public final s_2 query;
    public final WordDaoImpl dao;

    public WordQueryTask(WordDaoImpl daoImpl, s_2 roomSQLiteQuery) {
        this.dao = daoImpl;
        this.query = roomSQLiteQuery;
    }

    /**
     * The query is released only when the task is garbage collected, so call() may run more than
     * once before then.
     */
    @Override
    public final void finalize() {
        this.query.release();
    }

    @Override
    public final List<Word> call() throws Exception {
        Cursor cursor = this.dao.database.query(this.query);
        try {
            int queryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "query");
            int recordedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recordedTimeMs");
            ArrayList<Word> words = new ArrayList<>(cursor.getCount());
            while (true) {
                if (!cursor.moveToNext()) {
                    break;
                }
                // A NULL query column yields a Word with null text.
                String text = cursor.isNull(queryIndex) ? null : cursor.getString(queryIndex);
                long recordedTimeMs = cursor.getLong(recordedTimeIndex);
                Word word = new Word(text, recordedTimeMs);
                words.add(word);
            }
            cursor.close();
            return words;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }
}
