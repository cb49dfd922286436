// Stand-in for firebase-auth (not served here): the sign-in state of this device. No account service is reachable, so no user is signed in unless one is set through signIn.
package com.google.firebase.auth

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Makes [user] the signed-in user. */
    fun signIn(user: FirebaseUser) {
        currentUser = user
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
