/*
 * Injection hook the fragment base calls once, on its first attach.
 */
package app.subtitle;

public interface ChooseLanguageInjector {
    void inject12();
}
