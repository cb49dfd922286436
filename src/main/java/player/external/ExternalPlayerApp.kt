/*
 * Lists the external apps a video can be handed to, and starts one of them on a given video id.
 * ExternalPlayerAppLookup turns a stored id back into one of the two singleton apps. Each app
 * builds its own intent pinned to its package, and shows a toast when no activity can take that
 * intent. isInstalled counts an app with direct play as present without asking the package
 * manager.
 */
package player.external

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.screen.AppUtils
import com.google.android.youtube.player.YouTubeIntents
import tv.solvinia.mol3.real3.R

sealed class ExternalPlayerApp(
    val id: Int,
    val nameRes: Int,
    val iconRes: Int,
    val packageName: String) {

    abstract fun supportsDirectPlay(): Boolean

    abstract fun play(context: Context, videoId: String)

    fun isInstalled(manager: PackageManager): Boolean {
        return supportsDirectPlay() || manager.getLaunchIntentForPackage(packageName) != null
    }

    companion object {
        const val NO_ID = 0
    }

    object ExternalPlayerAppLookup {

        /**
         * first throws NoSuchElementException for any id other than 5924 or 5925, and that
         * includes NO_ID.
         */
        fun findById(id: Int): ExternalPlayerApp =
            listOf(YouTubeApp, SmartTubeApp).first { id == it.id }
    }

    object YouTubeApp : ExternalPlayerApp(5924, R.string.youtube, R.drawable.ic_youtube, "com.google.android.youtube.tv") {
        override fun supportsDirectPlay(): Boolean = true

        override fun play(context: Context, videoId: String) {
            // The two true flags ask the YouTube player for full screen and to finish when the
            // video ends.
            val intent = YouTubeIntents.createPlayVideoIntentWithOptions(context, videoId, true, true)
            // Pinning the package sends the intent only to the TV app, not to any other handler of
            // the same intent.
            intent.`package` = packageName
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppUtils.showToastText(context, 0, "Not installed YouTube")
            }
        }
    }

    object SmartTubeApp : ExternalPlayerApp(5925, R.string.smarttube, R.drawable.ic_smarttube, "com.teamsmart.videomanager.tv") {
        override fun supportsDirectPlay(): Boolean = false

        override fun play(context: Context, videoId: String) {
            val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
                `package` = packageName
                data = Uri.parse("vnd.youtube://$videoId")
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppUtils.showToastText(context, 0, "Not installed SmartTube")
            }
        }
    }
}
