package state;

/**
 * A record kept in a log queue.
 */
public interface Stateful {
}
