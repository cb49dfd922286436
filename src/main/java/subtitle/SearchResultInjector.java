/*
 * Exposes an inject hook, taking no argument, that the generated component implements.
 */
package subtitle;

public interface SearchResultInjector {
    void inject();
}
