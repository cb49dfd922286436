package netcheck;

/**
 * The screen told of network changes by NetworkManager; while one is set, a regained internet
 * connection replays the last OTT channel.
 */
public interface NetworkListener {
}
