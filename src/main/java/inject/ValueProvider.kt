/*
 * Names javax.inject.Provider, keeping its type parameter T; one type.
 */
package inject

typealias ValueProvider<T> = javax.inject.Provider<T>
