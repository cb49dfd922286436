package app.core

/** The application's content resolver holder (app.AppContext). */
typealias AppContext = app.AppContext
