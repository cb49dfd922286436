/*
 * Decodes a source into a Resource at a given width and height; handles reports whether a source
 * is supported.
 */
package app.options;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;

    boolean handles(T source, Options options) throws IOException;
}
