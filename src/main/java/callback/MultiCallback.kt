/*
 * Gives app.listeners.MultiActionListener the name MultiCallback inside package callback; no new
 * type.
 */
package callback

typealias MultiCallback = app.listeners.MultiActionListener
