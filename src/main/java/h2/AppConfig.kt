/*
 * Lets code in h2 use app.recordings.AppConfig under its own name.
 */
package h2

typealias AppConfig = app.recordings.AppConfig
