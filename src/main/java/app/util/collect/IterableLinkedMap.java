/*
 * Keeps key-value pairs in a doubly linked list in insertion order and finds keys by a linear scan
 * with equals. put appends only keys not yet present, and remove unlinks a node in place.
 * Iterators from iterator() are registered in a weak map, and remove notifies each of them before
 * unlinking, so an iteration in progress steps past removed nodes. Entries are immutable Node
 * objects, and equality compares entries pair by pair in order.
 */
package app.util.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    // Live iterators, told about removed nodes so they can keep iterating safely
    public final WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    public Node<K, V> head;
    public int size = 0;
    public Node<K, V> tail;

    /**
     * Walks from head calling equals on each stored key, so lookup cost grows with size; returns
     * null when no key matches.
     */
    public Node<K, V> find(K obj) {
        for (Node<K, V> node = this.head; node != null; node = node.next) {
            if (node.key.equals(obj)) {
                return node;
            }
        }
        return null;
    }

    // Keeps an existing mapping and returns its value; otherwise appends a new node and returns null
    public V put(K obj, V obj2) {
        Node<K, V> existing = find(obj);
        if (existing != null) {
            return existing.value;
        }
        // A new node always goes after the tail; in an empty map it becomes both head and tail.
        Node<K, V> node = new Node<>(obj, obj2);
        this.size++;
        Node<K, V> node2 = this.tail;
        if (node2 == null) {
            this.head = node;
            this.tail = node;
        } else {
            node2.next = node;
            node.previous = node2;
            this.tail = node;
        }
        return null;
    }

    public V remove(K obj) {
        Node<K, V> find = find(obj);
        if (find == null) {
            return null;
        }
        this.size--;
        // Iterators are notified while the removed node still has its previous and next links,
        // because they step to a neighbour through those links; clearing the links first would end
        // their iteration early.
        if (!this.iterators.isEmpty()) {
            Iterator<NodeRemovalListener<K, V>> it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                it.next().onNodeRemoved(find);
            }
        }
        // Unlinking patches the neighbours, or head and tail at either end; removing the only node
        // leaves both null.
        Node<K, V> node = find.previous;
        if (node != null) {
            node.next = find.next;
        } else {
            this.head = find.next;
        }
        Node<K, V> node2 = find.next;
        if (node2 != null) {
            node2.previous = node;
        } else {
            this.tail = node;
        }
        find.next = null;
        find.previous = null;
        return find.value;
    }

    /**
     * Equal only to another IterableLinkedMap of the same size with equal entries in the same
     * order, so the same pairs inserted in a different order compare unequal even though their
     * hash codes match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap iterableLinkedMap = (IterableLinkedMap) obj;
        if (this.size != iterableLinkedMap.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator it2 = iterableLinkedMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry<K, V> entry = it.next();
            Object next = it2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        return (it.hasNext() || it2.hasNext()) ? false : true;
    }

    /**
     * Sums entry hashes, so the result does not depend on order.
     */
    @Override
    public final int hashCode() {
        Iterator<Map.Entry<K, V>> it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += it.next().hashCode();
        }
        return i;
    }

    /**
     * Each call registers a new ascending iterator weakly, so it gets removal notices while in use
     * and drops out of the map once unreachable.
     */
    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(this.head, this.tail);
        this.iterators.put(ascendingIterator, Boolean.FALSE);
        return ascendingIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Key and value are final and setValue throws, so an entry cannot change after insertion;
     * hashCode is the key hash XOR the value hash, as Map.Entry requires.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public Node<K, V> next;
        public Node<K, V> previous;
        public final V value;

        public Node(K obj, V obj2) {
            this.key = obj;
            this.value = obj2;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            return this.key.equals(node.key) && this.value.equals(node.value);
        }

        @Override
        public final K getKey() {
            return this.key;
        }

        @Override
        public final V getValue() {
            return this.value;
        }

        @Override
        public final int hashCode() {
            int keyHash = this.key.hashCode();
            return this.value.hashCode() ^ keyHash;
        }

        @Override
        public final V setValue(V obj) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            return this.key + "=" + this.value;
        }
    }

    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Walks previous links from its start node to its end node; on a removal, its end moves toward
     * the start along next links.
     */
    public static final class DescendingIterator<K, V> extends BidirectionalIterator<K, V> {
        public DescendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public final Node<K, V> nextOf(Node<K, V> node) {
            return node.previous;
        }

        @Override
        public final Node<K, V> previousOf(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Follows next links from head rather than stopping at a fixed end, so it also visits nodes
     * appended during iteration. cursor is the last node returned, and beforeStart means none has
     * been returned yet.
     */
    public final class HeadIterator implements Iterator, NodeRemovalListener<K, V> {
        public Node<K, V> cursor;
        public boolean beforeStart = true;

        public HeadIterator() {
        }

        /**
         * If the returned node is removed, the cursor steps back to its predecessor so that next()
         * yields the removed node's successor; with no predecessor, iteration restarts from head.
         */
        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            Node<K, V> node2 = this.cursor;
            if (node == node2) {
                this.cursor = node2.previous;
                this.beforeStart = this.cursor == null;
            }
        }

        @Override
        public final boolean hasNext() {
            if (this.beforeStart) {
                return IterableLinkedMap.this.head != null;
            }
            Node<K, V> node = this.cursor;
            return node != null && node.next != null;
        }

        @Override
        public final Object next() {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.cursor = IterableLinkedMap.this.head;
            } else {
                Node<K, V> node = this.cursor;
                this.cursor = node != null ? node.next : null;
            }
            return this.cursor;
        }
    }

    /**
     * Walks next links from head to the tail captured at creation, so nodes appended later are not
     * visited.
     */
    public static final class AscendingIterator<K, V> extends BidirectionalIterator<K, V> {
        public AscendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public final Node<K, V> nextOf(Node<K, V> node) {
            return node.next;
        }

        @Override
        public final Node<K, V> previousOf(Node<K, V> node) {
            return node.previous;
        }
    }

    /**
     * current is the next node to return and end is the last, inclusive; a null current means
     * iteration is over. Subclasses pick the direction through nextOf and previousOf.
     */
    public abstract static class BidirectionalIterator<K, V> implements Iterator, NodeRemovalListener<K, V> {
        public Node<K, V> end;
        public Node<K, V> current;

        public abstract Node<K, V> nextOf(Node<K, V> node);

        public abstract Node<K, V> previousOf(Node<K, V> node);

        public BidirectionalIterator(Node<K, V> node, Node<K, V> node2) {
            this.end = node2;
            this.current = node;
        }

        /**
         * Example with A, B, C, current B and end C: removing C moves end back to B, so next
         * returns B and stops; removing B instead moves current on to C. Removing a node that is
         * both current and end ends the iteration.
         */
        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            if (this.end == node && node == this.current) {
                this.current = null;
                this.end = null;
            }
            Node<K, V> node2 = this.end;
            if (node2 == node) {
                this.end = previousOf(node2);
            }
            Node<K, V> node3 = this.current;
            if (node3 == node) {
                this.current = (node3 == this.end || this.end == null) ? null : nextOf(this.current);
            }
        }

        @Override
        public final boolean hasNext() {
            return this.current != null;
        }

        /**
         * Returns current and advances, unless current was end, which leaves the iterator
         * exhausted; once exhausted, it returns null.
         */
        @Override
        public final Object next() {
            Node<K, V> node = this.current;
            Node<K, V> node2 = null;
            Node<K, V> node3 = this.end;
            if (!(node == node3 || node3 == null)) {
                node2 = nextOf(this.current);
            }
            this.current = node2;
            return node;
        }
    }
}
