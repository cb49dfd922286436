package auth.callbacks;

/**
 * Room's EntityDeletionOrUpdateAdapter: bind binds one entity into the delete or update statement
 * (SQL from b); handle runs it for one entity and returns the rows changed.
 */
public abstract class EntityDeleteOrUpdateAdapter<T> extends u {
    public EntityDeleteOrUpdateAdapter(p_2 database) {
        super(database);
    }

    /** Binds [entity] into [statement]. */
    public abstract void bind(p1.f_2 statement, T entity);

    public final int handle(T entity) {
        p1.f_2 stmt = a();
        try {
            bind(stmt, entity);
            return stmt.k();
        } finally {
            c(stmt);
        }
    }
}
