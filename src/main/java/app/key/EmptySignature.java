/*
 * A Key that adds no bytes to a digest. It offers a shared instance, so every use hashes the same.
 */
package app.key;

import java.security.MessageDigest;

import options.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature instance = new EmptySignature();

    @Override
    public void updateDigest(final MessageDigest messageDigest) {
        // Adds nothing to the digest.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
