package backup

import com.google.firebase.auth.FirebaseUser

/**
 * The Google Drive steps the sign-in, token and permission callbacks continue with.
 */
object BackupHelpers {
    /** After a successful sign-in: the pending Drive backup or restore goes on for [user]. */
    suspend fun signInResult(fragment: BackupRestoreOptionsFragment, user: FirebaseUser) {
        fragment.firebaseAuthWithGoogle(user)
    }

    /** Restores from the first backup file found on Google Drive. */
    suspend fun googleDriveRestore(fragment: BackupRestoreOptionsFragment) {
        fragment.continuationAfterSignReturn()
    }

    /** After Drive access was granted: the pending Drive backup or restore goes on. */
    suspend fun googleAuthInit(fragment: BackupRestoreOptionsFragment) {
        fragment.initFirebaseAuth()
    }
}

/** Checks the Drive permission again before a Drive backup (DrivePermissionRetry). */
suspend fun drivePermissionRetry(fragment: BackupRestoreOptionsFragment) {
    DrivePermissionRetry(fragment).run()
}
