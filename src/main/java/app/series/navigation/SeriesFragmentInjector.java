/*
 * Component interface that SeriesFragmentBase casts its Hilt component to before calling inject4
 * once.
 */
package app.series.navigation;

public interface SeriesFragmentInjector {
    void inject4();
}
