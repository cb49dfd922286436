package app.options;

import resource.Resource;

public interface ResourceEncoder<T> extends FileDecodeFilter<Resource<T>> {
    /**
     * Chooses how the resource is encoded under the given options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
