/*
 * Single-method callback given a resource, a File and Options, returning a boolean result.
 */
package app.options;

import java.io.File;

public interface FileDecodeFilter<T> {
    boolean accept(T resource, File file, Options options);
}
