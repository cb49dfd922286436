/*
 * Declares a single no-argument inject method that returns nothing.
 */
package app.vod;

public interface FragmentInjector {
    void inject();
}
