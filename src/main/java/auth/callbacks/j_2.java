package auth.callbacks;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Room's EntityInsertionAdapter: d binds one entity into the insert statement (SQL from b);
 * e inserts one and returns its row id, f inserts several and returns their row ids.
 */
public abstract class j_2<T> extends u {
    public j_2(p_2 database) {
        super(database);
    }

    /** Binds [entity] into [statement]. */
    public abstract void d(p1.f_2 statement, T entity);

    /** insertAndReturnId. */
    public final long e(T entity) {
        p1.f_2 stmt = a();
        try {
            d(stmt, entity);
            return stmt.F();
        } finally {
            c(stmt);
        }
    }

    /** insertAndReturnIdsList. */
    public final ArrayList<Long> f(Collection<? extends T> entities) {
        p1.f_2 stmt = a();
        try {
            ArrayList<Long> result = new ArrayList<>(entities.size());
            for (T entity : entities) {
                d(stmt, entity);
                result.add(stmt.F());
            }
            return result;
        } finally {
            c(stmt);
        }
    }
}
