/*
 * An ApiError with a message, equal to any ParamError holding the same message.
 */
package app.net.error

class ParamError(val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is ParamError) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        return errorMessage.hashCode()
    }

    override fun toString() : String {
        // Joins the class name, 6 and the message with pipes.
        return "${ParamError::class.java.name}|6|$errorMessage"
    }
}
