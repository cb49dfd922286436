package account

/**
 * Accounts are addressed by integer index in both getAccount and setCurrentIndex.
 */
abstract class AccountProvider {
    abstract fun getAccount(i: Int): AccountConfig
    abstract fun setCurrentIndex(i: Int)
}
