package shared;

/**
 * The shared default object that json.path.JsonDefaults.SHARED holds.
 */
public final class DefaultInstance {
}
