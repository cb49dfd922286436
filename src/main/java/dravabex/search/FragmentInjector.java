/*
 * Hook InjectableFragmentBase gets from its generated component and calls once to inject.
 */
package dravabex.search;

public interface FragmentInjector {
    void inject();
}
