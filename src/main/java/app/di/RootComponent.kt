package app.di

/** The singleton component, as the ViewModel providers name it. */
typealias RootComponent = AppModule
