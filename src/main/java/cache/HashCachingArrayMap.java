package cache;

import androidx.collection.SimpleArrayMap;

/**
 * An array map that keeps its hash code once computed; every change clears it, so the next
 * hashCode() computes it again.
 */
public final class HashCachingArrayMap<K, V> extends SimpleArrayMap<K, V> {
    private int hashCode;

    @Override
    public void clear() {
        hashCode = 0;
        super.clear();
    }

    @Override
    public V setValueAt(int index, V value) {
        hashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        hashCode = 0;
        return super.put(key, value);
    }

    @Override
    public V removeAt(int index) {
        hashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            hashCode = super.hashCode();
        }
        return hashCode;
    }
}
