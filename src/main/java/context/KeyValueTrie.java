package context;

/**
 * An immutable map from keys (compared by identity) to values. Adding an entry gives a new map and
 * leaves the old one as it was.
 */
public final class KeyValueTrie<K, V> {
    /** The entries, or null for an empty map. */
    public final Node<K, V> root;

    public KeyValueTrie(Node<K, V> root) {
        this.root = root;
    }

    public interface Node<K, V> {
        /** The value of key, or null; hash is key's hash and depth how far down the lookup is. */
        V get(int hash, int depth, K key);

        /** A node holding these entries with key set to value. */
        Node<K, V> put(K key, int hash, int depth, V value);
    }

    /** One entry, followed by the rest of the entries. */
    public static final class Leaf<K, V> implements Node<K, V> {
        public final K key;
        public final V value;
        public final Node<K, V> next;

        public Leaf(K key, V value) {
            this(key, value, null);
        }

        public Leaf(K key, V value, Node<K, V> next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }

        @Override
        public V get(int hash, int depth, K key) {
            if (this.key == key) {
                return value;
            }
            return next == null ? null : next.get(hash, depth, key);
        }

        @Override
        public Node<K, V> put(K key, int hash, int depth, V value) {
            if (this.key == key) {
                return new Leaf<>(key, value, next);
            }
            Node<K, V> rest = next == null ? new Leaf<>(key, value) : next.put(key, hash, depth + 1, value);
            return new Leaf<>(this.key, this.value, rest);
        }
    }
}
