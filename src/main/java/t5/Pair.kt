package t5

typealias Pair<A, B> = kotlin.Pair<A, B>
