/*
 * Finds installed activities that can view http or https video, drops duplicates and a fixed set
 * of gallery and stub packages, and matches them against a saved choice. saveSelectedPlayer and
 * findSelectedPlayer share one preference key and store the choice as the package name, the file
 * separator, then the activity name. Because both build the string the same way, a saved player is
 * found again only while it still appears in queryExternalPlayers.
 */
package app.externalplayer

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import app.prefs.Preferences
import java.io.File
import java.util.HashSet

class ExternalPlayerResolver(val packageManager: PackageManager) {

    fun findSelectedPlayer(): ResolveInfo? {
        // find returns the first player whose package and activity string equals the saved one, or
        // null if none matches.
        return queryExternalPlayers().find { player ->
            val activityInfo = player.activityInfo
            Preferences.getStringPref(
                "pref_settings_player_external_vod_player",
                ""
            ).equals(
                "${activityInfo.packageName}${File.separator}${activityInfo.name}"
            )
        }
    }

    fun queryPlayersForUrl(url: String): List<ResolveInfo> {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            // setDataAndType sets both in one call, because on Android setData clears the type and
            // setType clears the data.
            setDataAndType(Uri.parse(url), "video/*")
        }
        // Flags of 0 add no match flags to the query.
        return packageManager.queryIntentActivities(intent, 0)
    }

    fun queryExternalPlayers(): List<ResolveInfo> {
        val httpPlayers = queryPlayersForUrl("http://")
        val httpsPlayers = queryPlayersForUrl("https://")
        // The https results come first, so when an activity answers both schemes the dedup step
        // keeps its https entry.
        val videoPlayers = httpsPlayers + httpPlayers

        val identities = HashSet<String>()
        val uniquePlayers = videoPlayers.filter { player ->
            val activityInfo = player.activityInfo
            // HashSet.add returns false for a key it already holds, so only the first entry per
            // package-plus-activity key passes the filter.
            identities.add(activityInfo.packageName + activityInfo.name)
        }

        // Skip gallery and framework stub activities that are not real players
        return uniquePlayers.filter { player ->
            val activityInfo = player.activityInfo
            // The exclusion checks the owning application's package name, not the activity's
            // package name.
            val pkgName = activityInfo.applicationInfo.packageName
            // The when yields true for an excluded package, and not() turns that into false so the
            // player is dropped.
            when (pkgName) {
                "com.android.gallery3d" -> true
                "com.android.tv.frameworkpackagestubs" -> true
                "com.hisilicon.android.gallery3d" -> true
                "com.google.android.tv.frameworkpackagestubs" -> true
                else -> false
            }.not()
        }
    }

    companion object {
        /**
         * A null argument stores an empty string instead, which clears the saved choice.
         */
        fun saveSelectedPlayer(resolveInfo: ResolveInfo?) {
            resolveInfo?.let {
                Preferences.setStringPref(
                    "pref_settings_player_external_vod_player",
                    "${it.activityInfo.packageName}${File.separator}${it.activityInfo.name}"
                )
            } ?: Preferences.setStringPref(
                "pref_settings_player_external_vod_player",
                ""
            )
        }
    }
}
