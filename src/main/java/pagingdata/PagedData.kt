/*
 * Gives the Paging library's PagingData a second name in this package, with its type parameter
 * unchanged.
 */
package pagingdata

typealias PagedData<T> = androidx.paging.PagingData<T>
