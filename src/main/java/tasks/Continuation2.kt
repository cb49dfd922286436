package tasks

typealias Continuation2 = kotlin.coroutines.Continuation<Unit>
