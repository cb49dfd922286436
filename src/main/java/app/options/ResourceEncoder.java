/*
 * Resource callback that also reports its EncodeStrategy for given Options.
 */
package app.options;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends FileDecodeFilter<Resource<T>> {
    EncodeStrategy getEncodeStrategy(Options options);
}
