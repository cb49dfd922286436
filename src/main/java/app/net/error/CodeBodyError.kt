/*
 * API error pairing an integer code with an optional message; both decide equality and hashing.
 */
package app.net.error

class CodeBodyError(val code: Int, val errorMessage: String?) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is CodeBodyError) return false

        if (code != other.code) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode() : Int {
        var result = code
        // Standard 31-multiplier mix where a null message adds 0, e.g. code 404 with a null
        // message gives 404 * 31 = 12524.
        result = 31 * result + errorMessage.hashCode()

        return result
    }

    override fun toString() : String {
        return "${CodeBodyError::class.java.name}|5|$errorMessage"
    }
}
