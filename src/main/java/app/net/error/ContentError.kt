/*
 * API error holding an optional message, which alone decides equality; a null message hashes to 0.
 */
package app.net.error

class ContentError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is ContentError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        // Joins class name, a fixed number and the message with '|'.
        return "${ContentError::class.java.name}|8|$errorMessage"
    }
}
