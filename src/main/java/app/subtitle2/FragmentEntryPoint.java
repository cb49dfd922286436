/*
 * Single injection hook that the fragment's generated component is cast to during attach.
 */
package app.subtitle2;

public interface FragmentEntryPoint {
    void injectFragment();
}
