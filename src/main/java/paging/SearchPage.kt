package paging

/** One search's pages, as the DAO's paging queries give them. */
typealias SearchPage<K, V> = androidx.paging.PagingSource<K, V>
