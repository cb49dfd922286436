/*
 * Cast target for the component; HostFragmentBase calls injectHost on first attach.
 */
package app.search.detail;

public interface SearchHostInjector {
    void injectHost();
}
