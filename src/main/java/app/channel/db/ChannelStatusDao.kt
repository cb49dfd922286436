package app.channel.db

/**
 * Per-channel status stored as an Int and looked up by channel number.
 */
abstract class ChannelStatusDao {
    abstract fun getStatus(number: Int): Int

    abstract fun setStatus(status: Int)

    abstract fun setSelected(number: Int)

    abstract fun clear()
}
