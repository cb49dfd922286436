/*
 * Lets ResponseCache<T> stand for a kotlinx coroutines Channel carrying values of T.
 */
package cache

typealias ResponseCache<T> = kotlinx.coroutines.channels.Channel<T>
