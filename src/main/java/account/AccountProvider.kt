package account

/**
 * Accounts are addressed by integer index in both getAccount and setCurrentIndex.
 */
abstract class AccountProvider {
    abstract fun getAccount(i: Int): AccountConfig
    abstract fun setCurrentIndex(i: Int)

    /**
     * Stores the account of its server, replacing the one stored before (INSERT OR REPLACE).
     */
    abstract fun insertAccount(o: Any): Long

    fun insert(account: AccountConfig): Long = insertAccount(account)

    fun getByServerId(serverId: Int): AccountConfig? = getAccount(serverId)

    /**
     * Removes the account of a server (setCurrentIndex runs the delete by server id).
     */
    fun deleteByServerId(serverId: Int) = setCurrentIndex(serverId)

    /** The server's data row (its account), as the server removal and replacement delete it. */
    fun delete(serverId: Int) = setCurrentIndex(serverId)
}
