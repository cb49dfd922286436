/*
 * Component interface whose inject18 the fragment base calls once on first attach.
 */
package app.prepare;

public interface UsFragmentInjector {
    void inject18();
}
