/*
 * Single-method injection hook that SportsContextListener calls on the activity's generated
 * component.
 */
package app.sports2;

public interface SportsInjector {
    void inject2();
}
