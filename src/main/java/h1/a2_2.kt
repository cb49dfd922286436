package h1

typealias a2_2<T, VH> = androidx.paging.PagingDataAdapter<T, VH>
