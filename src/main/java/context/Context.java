package context;

import java.util.logging.Logger;

/**
 * An immutable set of keyed values. A context is made from its parent plus entries; the one in
 * force on a thread is read from {@link LazyStorage#storage}, and is {@link #ROOT} when none is set.
 */
public final class Context {
    public static final Logger logger = Logger.getLogger(Context.class.getName());

    /** The context with no values. */
    public static final Context ROOT = new Context(null, new KeyValueTrie<>(null));

    public final Context parent;
    public final KeyValueTrie keyValueEntries;

    public Context(Context parent, KeyValueTrie keyValueEntries) {
        this.parent = parent;
        this.keyValueEntries = keyValueEntries;
    }

    /** Names one value; keys are compared by identity. */
    public static final class Key<T> {
        public Key() {
        }
    }

    /** Holds the storage, made on first use. */
    public static final class LazyStorage {
        public static final Storage storage = new Storage();

        private LazyStorage() {
        }
    }

    /** The context in force on each thread. */
    public static final class Storage {
        private final ThreadLocal<Context> local = new ThreadLocal<>();

        /** The context set on this thread, or null when none is. */
        public Context current() {
            return local.get();
        }

        /** Sets the context of this thread and returns the one it replaces. */
        public Context attach(Context context) {
            Context previous = local.get();
            local.set(context);
            return previous;
        }
    }
}
