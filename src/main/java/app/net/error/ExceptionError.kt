/*
 * API error wrapping a caught exception with an optional message; both take part in equality and
 * hashing.
 */
package app.net.error

class ExceptionError(val errorMessage: String?, val exception: java.lang.Exception) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is ExceptionError) return false

        // Throwable keeps Object's identity equals, so unless a subclass overrides it only the
        // same exception instance matches.
        if (exception != other.exception) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        var result = exception.hashCode()
        result = 31 * result + errorMessage.hashCode()

        return result
    }

    override fun toString() : String {
        return "${ExceptionError::class.java.name}|2|${exception.message}|$errorMessage"
    }
}
