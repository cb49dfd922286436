// Stand-in for firebase-auth (not served here): a signed-in account.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task

abstract class FirebaseUser : UserInfo {
    abstract val metadata: FirebaseUserMetadata?
    abstract val tenantId: String?
    abstract val providerData: List<UserInfo>

    /** The account's ID token; [forceRefresh] asks for a new one. */
    abstract fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>
}

interface UserInfo {
    val uid: String
    val providerId: String
    val displayName: String?
    val email: String?
    val phoneNumber: String?
    val photoUrl: Uri?
}

interface FirebaseUserMetadata {
    val lastSignInTimestamp: Long
    val creationTimestamp: Long
}
