package analytics

/** Told when the messaging token request has ended, whether it succeeded or failed. */
interface MessagingTokenListener {
    fun onComplete()
}
