/*
 * Cast target for the component; OverviewFragmentBase calls injectOverview on first attach.
 */
package app.search.detail;

public interface SearchOverviewInjector {
    void injectOverview();
}
