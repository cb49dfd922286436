package h1

typealias PagingSnapshot<T> = androidx.paging.PagingData<T>
