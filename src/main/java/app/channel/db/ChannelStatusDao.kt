package app.channel.db

/**
 * Per-channel status stored as an Int and looked up by channel number.
 */
abstract class ChannelStatusDao {
    abstract fun getStatus(number: Int): Int

    abstract fun setStatus(status: Int)

    abstract fun setSelected(number: Int)

    abstract fun clear()

    /**
     * Stages channel rows of a server update in channels_update, all in one transaction.
     */
    abstract fun insertChannelUpdates(list: List<LiveChannelUpdateEntity>): List<Long>
}
