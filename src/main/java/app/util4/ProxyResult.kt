/*
 * Either an empty result or a requested URI with its real URI.
 */
package app.util4

sealed class ProxyResult {
    object Empty : ProxyResult()
    data class Succeed(val requestUri: String, val realUri: String) : ProxyResult()
}
