package auth.callbacks;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room's SharedSQLiteStatement: a statement (SQL from b) compiled once and reused. a hands it
 * out, or a fresh one while it is in use elsewhere; c hands it back.
 */
public abstract class u {
    private final AtomicBoolean lock = new AtomicBoolean(false);
    private final p_2 database;
    private volatile p1.Statement statement;

    public u(p_2 database) {
        this.database = database;
    }

    /** The statement's SQL. */
    public abstract String b();

    private p1.Statement createNewStatement() {
        return database.compileHandleStatement(b());
    }

    /** acquire. */
    public p1.Statement a() {
        database.assertNotMainThread();
        if (lock.compareAndSet(false, true)) {
            if (statement == null) {
                statement = createNewStatement();
            }
            return statement;
        }
        return createNewStatement();
    }

    /** release. */
    public void c(p1.Statement stmt) {
        if (stmt == statement) {
            lock.set(false);
        }
    }
}
