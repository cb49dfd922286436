/*
 * API error with an integer code and optional message; both decide equality and hashing.
 */
package app.net.error

class CodeMessageError(val code: Int, val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is CodeMessageError) return false

        if (code != other.code) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        var result = code
        result = 31 * result + errorMessage.hashCode()

        return result
    }

    override fun toString() : String {
        // Text is class name, a fixed number, code and message joined by '|'; a null message
        // prints as null.
        return "${CodeMessageError::class.java.name}|7|$code|$errorMessage"
    }
}
