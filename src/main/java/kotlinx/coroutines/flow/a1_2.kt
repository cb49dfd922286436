package kotlinx.coroutines.flow

/** Sharing start policies under the short names the app uses. */
object a1_2 {
    object a_2 {
        /** Starts sharing on the first subscriber and never stops. */
        @JvmField
        val b: SharingStarted = SharingStarted.Lazily
    }
}
