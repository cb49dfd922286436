/*
 * Throwable base for the API error types, so any of them can be thrown or caught.
 */
package app.net.error

abstract class ApiError : Throwable()
