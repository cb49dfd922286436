/*
 * Works with Google Drive for a signed-in Firebase user. It downloads a file by id, lists backup
 * files whose names contain a fixed keyword, and uploads a zip backup that replaces the earlier
 * ones. Each operation first calls createDriveService, which builds a new credential and Drive
 * client from the user's email, so nothing is cached between calls. Requests run synchronously
 * through execute, so callers must not run them on the main thread and must handle the declared
 * exceptions, including the user-recoverable auth ones.
 */
package app.di

import android.accounts.Account
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.screen.Logger2
import app.util.AppHelpers
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import com.google.firebase.auth.FirebaseUser
import java.io.FileOutputStream

object GoogleDriveHelper {

    /**
     * These are the OAuth scopes for full Drive, per-file and app-data access, and every
     * credential built by createDriveService uses this same list.
     */
    val SCOPES = listOf(
        DriveScopes.DRIVE, DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA
    )

    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class,
        Exception::class
    )
    fun downloadFile(context: Context, user: FirebaseUser, filePath: String, fileId: String) {
        val drive = createDriveService(context, user)
        // Opening the stream creates or empties the target path before any byte is fetched, so a
        // failed download leaves an empty or partial file; use closes the stream even if the
        // download throws.
        val stream = FileOutputStream(filePath)
        stream.use { drive.files()[fileId].executeMediaAndDownloadTo(it) }
    }

    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class
    )
    fun createDriveService(context: Context, user: FirebaseUser): Drive {
        // The account is named by the user's email with the app package name as its type, and
        // ExponentialBackOff puts growing delays between the credential's retries.
        val credential = GoogleAccountCredential
            .usingOAuth2(context.applicationContext, SCOPES)
            .setBackOff(ExponentialBackOff())
            .setSelectedAccount(
                Account(user.email, context.packageName)
            )
        AppHelpers.logDebug(
            "GoogleDriveMgr",
            "init pkgName:${context.packageName}, account:${credential.selectedAccount.name}"
        )
        return Drive
            .Builder(
                NetHttpTransport(),
                GsonFactory.getDefaultInstance(),
                credential
            )
            .setApplicationName("MyTvOnline3")
            .build()
    }

    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class
    )
    fun searchBackupFiles(activity: FragmentActivity, user: FirebaseUser): ArrayList<File> {
        createDriveService(activity, user).apply {
            val nameKeyword = "molxyz"
            // Because the keyword is fixed to 'molxyz', the query is always "name contains
            // 'molxyz' and trashed=false"; the else branch runs only if the keyword is empty.
            val queryCondition = if (nameKeyword.isNotEmpty()) {
                "name contains '$nameKeyword' and trashed=false"
            } else {
                "trashed=false"
            }

            val files = ArrayList<File>()
            files().list().apply {
                setQ(queryCondition)
                // The drive space keeps appDataFolder files out of the results, and only the
                // single page returned by this list call is read, because no page token is
                // followed.
                setSpaces("drive")
            }.execute().files.forEach { backupFile ->
                AppHelpers.logDebug("GoogleDriveMgr", "searchFile file name:${backupFile.name}")
                files.add(backupFile)
            }

            return files
        }
    }

    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class
    )
    /**
     * Before uploading, lists every file whose name contains 'molxyz', and deletes those files
     * after a successful upload so only the new backup remains. Failures while listing or
     * deleting are printed and ignored. An upload failure throws and the old files are kept.
     */
    fun uploadBackupFile(context: Context, user: FirebaseUser, source: java.io.File, dbname: String) {
        Logger2.logInfo("GoogleDriveMgr","uploadMolBackupFile start name:$dbname")

        createDriveService(context, user).apply {
            val oldFiles = ArrayList<File>()
            try {
                // Unlike searchBackupFiles, this query does not exclude trashed files, so trashed
                // matches are also collected and later deleted.
                val condition = "name contains 'molxyz'"
                files().list().apply {
                    setQ(condition)
                    setSpaces("drive")
                }.execute().files.forEach {
                    AppHelpers.logDebug("GoogleDriveMgr","uploadMolBackupFile old file name:${it.name}")
                    oldFiles.add(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val metadata = File().apply {
                setName(dbname)
            }
            val content = FileContent("application/x-zip-compressed", source)

            // Only the id field is requested back, and only the final log reads it.
            val file = files().create(metadata, content).setFields("id").execute()
            // oldFiles was filled before the upload, so the new file is never in it even when
            // dbname contains 'molxyz'; a failing delete does not stop the deletes that follow.
            oldFiles.forEach {
                AppHelpers.logDebug("GoogleDriveMgr","uploadMolBackupFile delete file name:${it.name}")
                try {
                    files().delete(it.id).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Logger2.logInfo("GoogleDriveMgr","uploadMolBackupFile end file id: ${file.id}")
        }
    }
}
