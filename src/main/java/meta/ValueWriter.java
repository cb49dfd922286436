/*
 * write takes a p_2 source, any container type C, and a Sink that puts string keys and values into
 * C.
 */
package meta;

import m5.p_2;

public abstract class ValueWriter {
    public abstract static class Sink<C> {
        public abstract void put(C container, String key, String value);
    }

    public abstract <C> void write(p_2 source, C container, Sink<C> sink);
}
