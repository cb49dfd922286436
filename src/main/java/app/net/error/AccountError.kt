/*
 * An ApiError holding the portal's message; two instances are equal when their messages are equal,
 * null included.
 */
package app.net.error

/**
 * The portal refused the account (unknown, expired or blocked).
 */
class AccountError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountError) return false
        return errorMessage == other.errorMessage
    }

    override fun hashCode(): Int {
        // A null message hashes to 0.
        return errorMessage.hashCode()
    }

    override fun toString(): String {
        return "${AccountError::class.java.name}|$errorMessage"
    }
}
