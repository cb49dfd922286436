/*
 * Cast target for the fragment's component; DetailFragmentBase calls injectDetail on first attach.
 */
package app.search.detail;

public interface SearchDetailInjector {
    void injectDetail();
}
