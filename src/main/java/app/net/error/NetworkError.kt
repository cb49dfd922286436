/*
 * API error with one optional message; equal messages make equal errors and a null message hashes
 * to 0.
 */
package app.net.error

class NetworkError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is NetworkError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        // Class name, a fixed number and the message, separated by '|'.
        return "${NetworkError::class.java.name}|4|$errorMessage"
    }
}
