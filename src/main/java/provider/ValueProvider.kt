/*
 * Names javax.inject.Provider, whose get() supplies an instance, in this package.
 */
package provider

typealias ValueProvider<T> = javax.inject.Provider<T>
