/*
 * API error keeping one optional message; equal messages mean equal errors, and null hashes to 0.
 */
package app.net.error

class SourceError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is SourceError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        // Joins class name, a fixed number and the message with '|'.
        return "${SourceError::class.java.name}|1|$errorMessage"
    }
}
