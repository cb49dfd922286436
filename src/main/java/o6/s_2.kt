package o6

typealias s_2<E> = kotlinx.coroutines.channels.ProducerScope<E>
