package kotlinx.coroutines.internal

/** App-wide switch read from the remote feature config: d is true when the "mobile" feature is "on". */
object a_2 {
    @JvmField
    var d: Boolean = false
}
