/*
 * Base type that keeps an immutable URL for its subclasses.
 */
package http

abstract class UrlHolder(val url: String)
