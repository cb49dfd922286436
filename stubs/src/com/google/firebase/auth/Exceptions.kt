// Stand-in for firebase-auth (not served here): sign-in credentials, results and errors.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message) {
    /**
     * Both stay null unless the app sets them; firebase-auth fills them itself and offers no
     * setters.
     */
    var email: String? = null
    var updatedCredential: AuthCredential? = null
}

abstract class AuthCredential {
    abstract val provider: String
    abstract val signInMethod: String
}

interface AuthResult {
    val user: FirebaseUser?
    val credential: AuthCredential?
}

class OAuthProvider private constructor(val providerId: String) {
    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder = Builder(providerId)
    }

    class Builder(private val providerId: String) {
        fun build(): OAuthProvider = OAuthProvider(providerId)
    }
}
