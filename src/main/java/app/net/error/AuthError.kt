/*
 * API error holding one optional message; two instances are equal when their messages match.
 */
package app.net.error

class AuthError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is AuthError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        // Kotlin's nullable hashCode gives 0 for a null message.
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        return "${AuthError::class.java.name}|3|$errorMessage"
    }
}
