/*
 * Turns the language id stored in default shared preferences into a LanguageOption and a Locale,
 * and builds contexts whose resources use a chosen language. Every read goes straight to
 * preferences, so a changed setting is seen on the next call with no cache to clear. currentLocale
 * starts as the device default and changes only when createLocalizedContext runs. getInstance
 * creates one shared object on first use and returns that same object afterwards.
 */
package app.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import java.util.Locale;

import app.locale.LanguageOption;

public final class LanguageManager {
    public static LanguageManager instance;

    public Locale currentLocale = Locale.getDefault();

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    // Maps the stored preference value to a language; unknown values give null.
    public static LanguageOption loadSavedLanguage(Context context) {
        LanguageOption language = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset preference reads as 924, which maps to SYSTEM.
        int langId = preferences.getInt("pref_settings_language_system", 924);
        // Cases run from 924 to 945 except 935, which has no case and so returns null like any
        // other unmatched id.
        switch (langId) {
            case 924:
                language = LanguageOption.SYSTEM;
                break;
            case 925:
                language = LanguageOption.ENGLISH;
                break;
            case 926:
                language = LanguageOption.FRENCH;
                break;
            case 927:
                language = LanguageOption.SPANISH;
                break;
            case 928:
                language = LanguageOption.DUTCH;
                break;
            case 929:
                language = LanguageOption.GERMAN;
                break;
            case 930:
                language = LanguageOption.TURKISH;
                break;
            case 931:
                language = LanguageOption.PORTUGUESE;
                break;
            case 932:
                language = LanguageOption.BRAZILIAN_PORTUGUESE;
                break;
            case 933:
                language = LanguageOption.SWEDISH;
                break;
            case 934:
                language = LanguageOption.RUSSIAN;
                break;
            case 936:
                language = LanguageOption.LITHUANIAN;
                break;
            case 937:
                language = LanguageOption.ESTONIAN;
                break;
            case 938:
                language = LanguageOption.SLOVAKIAN;
                break;
            case 939:
                language = LanguageOption.FINNISH;
                break;
            case 940:
                language = LanguageOption.DANISH;
                break;
            case 941:
                language = LanguageOption.NORWEGIAN;
                break;
            case 942:
                language = LanguageOption.ARABIC;
                break;
            case 943:
                language = LanguageOption.POLISH;
                break;
            case 944:
                language = LanguageOption.UKRAINIAN;
                break;
            case 945:
                language = LanguageOption.ITALIAN;
                break;
        }
        return language;
    }

    /**
     * The language chosen in the settings (loadSavedLanguage).
     */
    public final LanguageOption getCurrentLanguage(Context context) {
        return loadSavedLanguage(context);
    }

    /**
     * The locale of the language chosen in the settings.
     */
    public final Locale getCurrentLocale(Context context) {
        return LanguageOption.toLocale(getCurrentLanguage(context));
    }

    public final ContextWrapper createLocalizedContext(Context baseContext, LanguageOption language) {
        Resources resources = baseContext.getResources();

        // Copies the current configuration so only the copy gets the new locale; the base
        // context's resources keep their configuration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        Locale newLocale = LanguageOption.toLocale(language);
        // The list holds just this one locale, so no fallback locales carry over from the copied
        // configuration.
        configuration.setLocales(new LocaleList(newLocale));

        Context localizedContext = baseContext.createConfigurationContext(configuration);
        // Recorded only after the localized context has been built.
        currentLocale = newLocale;

        return new ContextWrapper(localizedContext);
    }

}
