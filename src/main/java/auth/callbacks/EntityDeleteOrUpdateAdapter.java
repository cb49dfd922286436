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
    public abstract void bind(p1.Statement statement, T entity);

    public final int handle(T entity) {
        p1.Statement stmt = a();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            c(stmt);
        }
    }
}
