/*
 * Cast target for a fragment's generated component; HiltFragmentBase calls injectFragment once on
 * attach.
 */
package hilt.base;

public interface FragmentInjector {
    void injectFragment();
}
