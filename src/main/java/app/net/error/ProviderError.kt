/*
 * API error with a single optional message that alone decides equality; a null message hashes to
 * 0.
 */
package app.net.error

class ProviderError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is ProviderError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        // Class name, a fixed number and the message, joined by '|'.
        return "${ProviderError::class.java.name}|11|$errorMessage"
    }
}
