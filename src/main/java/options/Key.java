package options;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key: equal keys name the same cached item, and each key adds its identity to the digest
 * that names the item on disk.
 */
public interface Key {
    String STRING_CHARSET_NAME = "UTF-8";

    Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);

    void updateDigest(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
