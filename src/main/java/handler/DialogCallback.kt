/*
 * Lets code use CallbackDispatcher under the name DialogCallback; one type.
 */
package handler

typealias DialogCallback = app.zenlanex.CallbackDispatcher
