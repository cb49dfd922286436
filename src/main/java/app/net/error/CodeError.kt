/*
 * API error holding only an integer code, which alone decides equality and serves directly as the
 * hash.
 */
package app.net.error

class CodeError(val code: Int) : ApiError() {
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is CodeError) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode() : Int {
        return code
    }

    override fun toString() : String {
        return "${CodeError::class.java.name}|9|$code"
    }
}
