/*
 * Wraps a non-null object as a Key. The digest uses the UTF bytes of its toString in Key.CHARSET,
 * while equals and hashCode delegate to the object.
 */
package app.key;

import java.security.MessageDigest;

import java.util.Objects;
import options.Key;

public final class ObjectKey implements Key {
    public final Object object;
    public ObjectKey(Object object) {
       // A null object is rejected at construction, so later methods can dereference it freely.
       Objects.requireNonNull(object);
       this.object = object;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Two unequal objects with the same toString feed identical bytes to the digest.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof ObjectKey) {
            final ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
