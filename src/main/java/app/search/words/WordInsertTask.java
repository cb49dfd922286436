package app.search.words;

import java.util.concurrent.Callable;

import auth.callbacks.p_2;

import p1.Statement;

import kotlin.Unit;

import tv.solvinia.mol3.universalsearch.model.Word;

/**
 * Callable that writes one Word through the DAO's insertionAdapter and returns l_2.a once the
 * insert completes.
 */
public final class WordInsertTask implements Callable {
    public final WordDaoImpl dao;
    public final Word word;

    public WordInsertTask(WordDaoImpl daoImpl, Word word) {
        this.dao = daoImpl;
        this.word = word;
    }

    @Override
    public final Object call() throws Exception {
        p_2 database = this.dao.database;
        database.beginTransaction();
        try {
            // Bind the word to the shared insert statement and run it inside the transaction.
            WordDaoImpl.WordInsertionAdapter insertionAdapter = this.dao.insertionAdapter;
            Statement statement = insertionAdapter.a();
            // insertionAdapter.c(statement) runs even when binding or execution throws.
            try {
                insertionAdapter.bind(statement, this.word);
                statement.executeInsert();
            } finally {
                insertionAdapter.c(statement);
            }
            // Reached only if the insert did not throw; database.endTransaction() below runs either way.
            database.setTransactionSuccessful();
            Unit unit = Unit.INSTANCE;
            return unit;
        } finally {
            database.endTransaction();
        }
    }
}
