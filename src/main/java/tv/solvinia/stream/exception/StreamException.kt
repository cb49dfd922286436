/*
 * Defines the closed set of failures the stream layer reports; each concrete type is a data class
 * whose only state is its message, which has a fixed default text, so two default instances of one
 * type are equal. Because the root extends CancellationException, throwing one inside a coroutine
 * counts as cancellation, not as a failure passed up to the parent. Callers can branch on the
 * subtype in an exhaustive when.
 */
package tv.solvinia.stream.exception

import java.util.concurrent.CancellationException

/**
 * The nullable message goes straight to CancellationException, and each subclass overrides message
 * with its own non-null value.
 */
sealed class StreamException(s: String?) : CancellationException(s) {

    data class RejectedException(override val message: String = "rejected from provider") : StreamException(message)

    data class UnknownException(override val message: String = "unknown exception occurred") : StreamException(message)

    data class UnauthorizedException(override val message: String = "authentication failed") : StreamException(message)

    data class NetworkException(override val message: String = "network request failed") : StreamException(message)

    data class NotFoundException(override val message: String = "not founded") : StreamException(message)

    data class UnexpectedArgumentException(override val message: String = "invalid arguments. please check api parameter") :
        StreamException(message)

    data class CatchupEpgIdException (override val message: String = "invalid catchup epg id") :
        StreamException(message)

    /**
     * Nests the empty and unparsable response failures so callers can catch both under one type.
     */
    sealed class UnexpectedResponseException(s: String) : StreamException(s) {
        data class EmptyException(override val message: String = "response must not be empty") :
            UnexpectedResponseException(message)

        data class ParsingException(override val message: String = "response does not supported") :
            UnexpectedResponseException(message)
    }

    data class AuthorizationFailedException(override val message: String = "AuthorizationFailed - response json authorization failed") : StreamException(message)

    data class UpdateServerException(override val message: String = "update server fail") :
        StreamException(message)

    data class UDONTHAVEACCESSException(override val message: String = "UDONTHAVEACCESS") :
        StreamException(message)
}
