package kotlinx.coroutines.internal

/** App-wide switch read from the remote feature config: [mobileEnabled] is true when the "mobile" feature is "on". */
object FeatureConfig {
    @JvmField
    var mobileEnabled: Boolean = false
}
