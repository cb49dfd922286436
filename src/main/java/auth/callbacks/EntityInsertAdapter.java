package auth.callbacks;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Room's EntityInsertionAdapter: bind binds one entity into the insert statement (SQL from b);
 * insertAndReturnId inserts one and returns its row id, insertAndReturnIdsList inserts several
 * and returns their row ids.
 */
public abstract class EntityInsertAdapter<T> extends u {
    public EntityInsertAdapter(p_2 database) {
        super(database);
    }

    /** Binds [entity] into [statement]. */
    public abstract void bind(p1.Statement statement, T entity);

    public final long insertAndReturnId(T entity) {
        p1.Statement stmt = a();
        try {
            bind(stmt, entity);
            return stmt.executeInsert();
        } finally {
            c(stmt);
        }
    }

    public final ArrayList<Long> insertAndReturnIdsList(Collection<? extends T> entities) {
        p1.Statement stmt = a();
        try {
            ArrayList<Long> result = new ArrayList<>(entities.size());
            for (T entity : entities) {
                bind(stmt, entity);
                result.add(stmt.executeInsert());
            }
            return result;
        } finally {
            c(stmt);
        }
    }
}
