/*
 * The activity's generated component is cast to this type so that ActivityContextListener can
 * trigger injection.
 */
package hilt.base;

public interface ActivityInjector {
    void inject();
}
