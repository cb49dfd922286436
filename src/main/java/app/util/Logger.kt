/*
 * Lets code refer to app.screen.Logger as app.util.Logger.
 */
package app.util

typealias Logger = app.screen.Logger
