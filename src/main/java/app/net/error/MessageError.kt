/*
 * API error holding an optional message, which alone decides equality and the hash, with null
 * hashing to 0.
 */
package app.net.error

class MessageError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is MessageError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        // Text is class name, a fixed number and the message, joined by '|'.
        return "${MessageError::class.java.name}|10|$errorMessage"
    }
}
