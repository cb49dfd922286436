/*
 * Groups live-TV preferences into objects that each export their stored values as string entries,
 * restore them from JSON, and reset them to defaults. Callers use preferenceItems to reset and
 * jsonPreferenceItems to back up and restore, and both lists hold the same two objects. Each
 * default appears twice, once in the read and once in reset, so the two must change together.
 */
package app.live2

import app.prefs.Preferences
import app.prefs.Preferences.BackupData
import app.prefs.Preferences.BackupProvider
import app.prefs.Preferences.Resettable
import com.google.gson.JsonObject

object LivePrefs {

    object SortPrefs : BackupProvider, Resettable {
        override val name: String = "SortPrefs"

        fun getSortLive(): Int = Preferences.getIntPref(0, "pref_sort_live")
        fun isOnlyFavoriteFilter() = Preferences.getBooleanPref("pref_only_favorite_filter", false)

        /**
         * pref_fav_sort has no getter here, so it is read directly with the same default 3 that
         * reset writes.
         */
        override fun getEntries(): ArrayList<BackupData> {
            val items = ArrayList<BackupData>()
            items.add(BackupData("pref_sort_live", getSortLive().toString()))
            items.add(
                BackupData(
                    "pref_fav_sort", Preferences.getIntPref(
                        3, "pref_fav_sort"
                    ).toString()
                )
            )
            items.add(BackupData("pref_only_favorite_filter", isOnlyFavoriteFilter().toString()))
            return items
        }

        /**
         * Every key is required: a missing key yields null from the JSON lookup and the conversion
         * throws, after any earlier keys were already written.
         */
        override fun restore(json: JsonObject) {
            Preferences.setIntPref(json["pref_sort_live"].asInt, "pref_sort_live")
            Preferences.setIntPref(json["pref_fav_sort"].asInt, "pref_fav_sort")
            Preferences.setBooleanPref("pref_only_favorite_filter", json["pref_only_favorite_filter"].asBoolean)
        }

        override fun reset() {
            Preferences.setIntPref(0, "pref_sort_live")
            Preferences.setIntPref(3, "pref_fav_sort")
            Preferences.setBooleanPref("pref_only_favorite_filter", false)
        }
    }

    object VideoFormatPrefs : BackupProvider, Resettable {
        override val name: String = "VideoFormatPrefs"

        override fun getEntries(): ArrayList<BackupData> {
            val items = ArrayList<BackupData>()
            items.add(
                BackupData(
                    "pref_live_video_format", Preferences.getIntPref(
                        2, "pref_live_video_format"
                    ).toString()
                )
            )
            return items
        }

        override fun restore(json: JsonObject) {
            Preferences.setIntPref(json["pref_live_video_format"].asInt, "pref_live_video_format")
        }

        /**
         * Reset also clears a subtitle flag that getEntries neither backs up nor restores.
         */
        override fun reset() {
            Preferences.setIntPref(2, "pref_live_video_format")
            Preferences.setBooleanPref("PREF_KEY_LIVE_PLAYBACK_SUBTITLE_ENABLED", false)
        }
    }

    val preferenceItems: ArrayList<Resettable> = arrayListOf(
        SortPrefs, VideoFormatPrefs
    )

    val jsonPreferenceItems: ArrayList<BackupProvider> = arrayListOf(
        SortPrefs, VideoFormatPrefs
    )
}
