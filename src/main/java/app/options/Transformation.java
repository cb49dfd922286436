/*
 * Cache-keyed transform producing a Resource for a requested output size.
 */
package app.options;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource transform(com.bumptech.glide.e_2 context, Resource resource, int outWidth, int outHeight);
}
