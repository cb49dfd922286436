package kotlinx.coroutines

/** Dispatchers under the short name the app uses; d is the IO dispatcher. */
object r0_2 {
    @JvmField
    val d: CoroutineDispatcher = Dispatchers.IO
}
