package app.di;

/**
 * The singleton component's injector for the application object, which BaseApplication.onCreate
 * calls once before the application's own onCreate.
 */
public interface EntityParser {
    void injectApplication();
}
