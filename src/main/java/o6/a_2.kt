package o6

typealias a_2<E> = kotlinx.coroutines.channels.Channel<E>
