/*
 * Pairs a LogTag owner with a public Object array; both fields are mutable and null until
 * assigned.
 */
package state;

import app.util.LogTag;

public final class CachedItems implements Stateful {

    public LogTag owner;
    public Object[] items;
}
