package locale

/** The app language manager, as the screens that ask for the current locale name it. */
typealias LocaleManager = app.language.LanguageManager
