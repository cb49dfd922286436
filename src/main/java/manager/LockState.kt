package manager

/**
 * The PIN states that LockChannelController.LockChannelData.state holds for the remembered channel.
 */
object LockState {
    /** The channel is not locked. */
    const val UNLOCKED = 1

    /** Locked: playing it asks for the PIN. */
    const val LOCKED = 2

    /** Locked while it plays, or its PIN was given: it keeps playing without another check. */
    const val LOCKED_PLAYING = 3

    /** Locked and the PIN was refused. */
    const val PIN_DENIED = 4
}
