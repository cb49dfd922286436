/*
 * Exposes one DefaultInstance, built once at interface initialization, as SHARED.
 */
package json.path;

import shared.DefaultInstance;

/**
 * Shared default instance.
 */
public interface JsonDefaults {

    DefaultInstance SHARED = new DefaultInstance();
}
