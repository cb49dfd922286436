/*
 * Makes app.net.error.MessageError reachable in package api under the same name.
 */
package api

typealias MessageError = app.net.error.MessageError
