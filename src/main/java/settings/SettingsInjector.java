/*
 * Contract that BaseHiltActivity's generated component is cast to by SettingsActivityInjector;
 * inject3 performs the activity's one-time injection.
 */
package settings;

public interface SettingsInjector {

    void inject3();
}
