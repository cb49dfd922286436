package h1

typealias x1<T> = androidx.paging.PagingData<T>
