/*
 * Contract that BaseHiltFragment's generated component is cast to; inject20 performs the
 * fragment's one-time injection.
 */
package settings;

public interface FragmentInjector {
    void inject20();
}
