/*
 * SimpleSet is an alias of androidx ArraySet, an array-backed set keyed by hash.
 */
package collections

typealias SimpleSet<E> = androidx.collection.ArraySet<E>
