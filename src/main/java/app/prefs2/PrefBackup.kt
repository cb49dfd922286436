/*
 * Reads typed app settings with fallback defaults and replays them from a Gson JsonObject backup
 * into the shared Preferences store. The top-level restore copies a few fixed keys and lets each
 * LivePrefs item restore its own keys. Settings2 holds the getters, the larger restoreSettings
 * pass, and nested objects. Most caption getters turn a stored int id into an enum through a
 * finder lookup, using a default when the lookup returns null. ParentLockSettings and AfrSettings
 * export key/value strings through getEntries, read them back through restore and write their
 * defaults through reset. DvrPaths groups path, name and type keys and falls back from a primary
 * path to a temp one.
 */
package app.prefs2

import android.preference.PreferenceManager
import android.util.Log

import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity

import com.google.gson.JsonObject

import app.live2.LivePrefs

import app.locale.LanguageOption

import app.language.LanguageManager

import app.prefs.Preferences

import app.screen.Logger2

import caption.CaptionStyle
import caption.ColorOption
import caption.EdgeStyle
import caption.FontFamily
import caption.Opacity
import caption.TextSize

import collections.SimpleSet

import player.external.ExternalPlayerApp

import settings.PlayerOptionValues

object PrefBackup {
    /**
     * Reads the recordings grouping as an int, passing 0 as the default; the same key is written
     * by restore below.
     */
    fun getRecordingsGroupBy(): Int {
        return Preferences.getIntPref(
            0,
            "pref_recordings_groupby"
        )
    }

    /**
     * Keys are read with no has() check, so an absent key makes jsonObject[key] null and the next
     * asInt throws. That stops the restore part way, keeping every key written before it. The
     * order below therefore decides which values survive a partial backup.
     */
    fun restore(jsonObject: JsonObject) {
        Logger2.logInfo("PrefMgr", "restore start")

        // setIntPref takes the value first and the key second, while setStringPref and
        // setBooleanPref take the key first; keep this order when adding keys.
        jsonObject["pref_pvr_timeshift_interval"].asInt
            .let { Preferences.setIntPref(it, "pref_pvr_timeshift_interval") }

        // Each LivePrefs item reads its own keys from the same backup object, in list order,
        // between the timeshift interval and the blacklist.
        LivePrefs.jsonPreferenceItems.forEach { it.restore(jsonObject) }

        jsonObject["pref_launcher_history_channel_blacklist"].asString
            .let { Preferences.setStringPref("pref_launcher_history_channel_blacklist", it) }

        jsonObject["pref_zenlanex_player_jump_interval"].asInt
            .let { Preferences.setIntPref(it, "pref_zenlanex_player_jump_interval") }

        jsonObject["pref_group_channel_numbering"].asBoolean
            .let { Preferences.setBooleanPref("pref_group_channel_numbering", it) }

        jsonObject["pref_vod_player_jump_interval"].asInt
            .let { Preferences.setIntPref(it, "pref_vod_player_jump_interval") }

        jsonObject["pref_recordings_sortby"].asInt
            .let { Preferences.setIntPref(it, "pref_recordings_sortby") }

        jsonObject["pref_recordings_groupby"].asInt
            .let { Preferences.setIntPref(it, "pref_recordings_groupby") }

        jsonObject["pref_recordings_storage"].asString
            .let { Preferences.setStringPref("pref_recordings_storage", it) }

        Logger2.logInfo("PrefMgr", "restore end")
    }

    /**
     * Getters with defaults for the settings screen, the restore pass for a settings backup, and
     * nested backup and reset providers.
     */
    object Settings2 {

        /**
         * Returns the channel list style string, with "Classic" both as the read default and as
         * the fallback when the store returns null.
         */
        fun getEntries(): String {
            return Preferences.getStringPref("pref_settings_channel_list_style", "Classic")
                ?: "Classic"
        }

        /**
         * Reads the UI colorscheme int, using the first element of PlayerOptionValues.trailerOrder
         * as the default.
         */
        fun getName(): Int {
            return Preferences.getIntPref(
                PlayerOptionValues.trailerOrder[0],
                "pref_settings_ui_colorscheme"
            )
        }

        fun getDvrExtraRecTime(): Int {
            return Preferences.getIntPref(0, "pref_settings_dvr_extra_rec_time")
        }

        @JvmStatic
        fun getOsdTimeout(): Int {
            return Preferences.getIntPref(
                PlayerOptionValues.bufferTimes[4],
                "pref_settings_osd_timeout"
            )
                .takeIf { it > 0 } ?: 0
        }

        /**
         * The limit is stored as a string; the default is the text of
         * PlayerOptionValues.indexes[0], which is also returned when the store yields null.
         */
        fun getPlaybackLimit(): String {
            return Preferences.getStringPref(
                "pref_settings_playback_limit",
                PlayerOptionValues.indexes[0].toString()
            ) ?: PlayerOptionValues.indexes[0].toString()
        }

        /**
         * The buffer time is kept as a string, "5000" when unset or null; callers must parse it
         * themselves.
         */
        fun getPlayerBufferTime(): String {
            return Preferences.getStringPref("pref_settings_player_buffer_time", 5000L.toString())
                ?: 5000L.toString()
        }

        /**
         * The stored int is an id that ColorFinder.fromId resolves. 1925 is only the value read
         * when the key is unset. Whatever id comes back, a null lookup gives ColorOption.Black.
         */
        fun getCaptionBackgroundColor(): ColorOption {
            val default = ColorOption.Black
            val colorId = "pref_settings_player_caption_background_color"
            val prefVal = Preferences.getIntPref(1925, colorId)
            return ColorOption.ColorFinder.fromId(prefVal)
                ?: default
        }

        /**
         * Unlike the color getters, the read default is default.id itself, so an unset key
         * resolves straight back to Opacity70.
         */
        fun getCaptionBackgroundOpacity(): Opacity {
            val default = Opacity.Opacity70
            return Opacity.OpacityFinder.fromId(
                Preferences.getIntPref(
                    default.id,
                    "pref_settings_player_caption_background_opacity"
                )
            )
                ?: default
        }

        /**
         * Same pattern as the background color, with 1924 as the read default and White when the
         * lookup returns null.
         */
        fun getCaptionEdgeColor(): ColorOption {
            val default = ColorOption.White
            val colorId = "pref_settings_player_caption_edge_color"
            val prefColor = Preferences.getIntPref(1924, colorId)
            return ColorOption.ColorFinder.fromId(prefColor)
                ?: default
        }

        /**
         * The default edge style comes from the finder, and its id is also the value read when the
         * key is unset.
         */
        fun getCaptionEdgeType(): EdgeStyle {
            val default = EdgeStyle.EdgeFinder.getDefault()
            return EdgeStyle.EdgeFinder.fromId(
                Preferences.getIntPref(
                    default.id,
                    "pref_settings_player_caption_edge_type"
                )
            )
                ?: default
        }

        /**
         * 2924 is read when the key is unset; an id the font finder does not know gives
         * FontFamily.DefaultFont.
         */
        fun getCaptionFontFamily(): FontFamily {
            val default = FontFamily.DefaultFont
            return FontFamily.FontFinder.fromId(
                Preferences.getIntPref(
                    2924,
                    "pref_settings_player_caption_font_family"
                )
            )
                ?: default
        }

        /**
         * Caption styles are keyed by styleCode rather than id; an unknown code gives the registry
         * default.
         */
        fun getCaptionStyle(): CaptionStyle {
            val default = CaptionStyle.CaptionStyleRegistry.getDefault()
            return CaptionStyle.CaptionStyleRegistry.findByCode(
                Preferences.getIntPref(
                    default.styleCode,
                    "pref_settings_player_caption_style"
                )
            )
                ?: default
        }

        /**
         * Uses the same read default of 1924 and the same White fallback as the edge color, under
         * a separate key.
         */
        fun getCaptionTextColor(): ColorOption {
            val default = ColorOption.White
            val colorId = "pref_settings_player_caption_text_color"
            val prefVal = Preferences.getIntPref(1924, colorId)
            return ColorOption.ColorFinder.fromId(prefVal)
                ?: default
        }

        /**
         * An unset key reads Opaque's id and so resolves to Opaque; an unknown id also gives
         * Opaque.
         */
        fun getCaptionTextOpacity(): Opacity {
            val default = Opacity.Opaque
            return Opacity.OpacityFinder.fromId(
                Preferences.getIntPref(
                    default.id,
                    "pref_settings_player_caption_text_opacity"
                )
            )
                ?: default
        }

        /**
         * Uses the finder's default both as the read value and as the fallback for unknown ids.
         */
        fun getCaptionTextSize(): TextSize {
            val default = TextSize.SizeFinder.getDefault()
            return TextSize.SizeFinder.fromId(
                Preferences.getIntPref(
                    default.id,
                    "pref_settings_player_caption_text_size"
                )
            )
                ?: default
        }

        /**
         * Stored under a key with a "_1.0.0" suffix; returns an empty string when unset or null.
         */
        fun getDravaBexPassword(): String {
            return Preferences.getStringPref("pref_settings_player_online_subtitle_password_1.0.0", "")
                ?: ""
        }

        /**
         * Paired with the password getter above under the same suffixed key scheme; an empty
         * string when unset or null.
         */
        fun getDravaBexUserName(): String {
            return Preferences.getStringPref("pref_settings_player_online_subtitle_user_name_1.0.0", "")
                ?: ""
        }

        /**
         * Reads the resume mode int, with 2 as the default.
         */
        fun getPlaybackResume(): Int {
            return Preferences.getIntPref(2, "pref_settings_player_playback_resume")
        }

        /**
         * 5924 is read when the key is unset. There is no fallback here: the id goes through
         * findById, whose result is returned as is.
         */
        fun getTrailerPlayer(): ExternalPlayerApp {
            val id = Preferences.getIntPref(
                5924,
                "pref_settings_player_trailer_player"
            )
            // restoreSettings stores the id of this same lookup's result, so reading back resolves
            // consistently.
            return ExternalPlayerApp.ExternalPlayerAppLookup.findById(id)
        }

        /**
         * Reads the flag with false as the default; restoreSettings writes it from the backup.
         */
        fun isLocalTimeshiftEnabled(): Boolean {
            return Preferences.getBooleanPref("pref_settings_dvr_local_timeshift_enabled", false)
        }

        /**
         * Runs in a fixed order. Language and metadata are guarded and written straight to the
         * activity's default SharedPreferences. Every later key goes through Preferences. Keys
         * wrapped in has() are optional and keep their current value when absent. Every other key
         * is required: if it is absent, asInt or asString on null throws, which aborts the rest of
         * the pass.
         */
        fun restoreSettings(activity: FragmentActivity, json: JsonObject) {
            Logger2.logInfo("PrefMgr", "settings restore start")

            try {
                // Only options from filterByMinVersion(1924, 1925) are candidates. If none has
                // this code, nothing is stored and no context is built. Each match stores its code
                // and builds a localized context.
                val langCode = json["pref_settings_language_system"].asInt
                for (option in LanguageOption.filterByMinVersion(1924, 1925)) {
                    if (option.code == langCode) {
                        LanguageManager.getInstance().run {
                            // The core-ktx edit block applies its changes through apply() by
                            // default, so the write is asynchronous.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit {
                                putInt("pref_settings_language_system", option.code)
                            }
                            // Runs only after the matching code has been stored, and uses the same
                            // option object.
                            createLocalizedContext(activity, option)
                        }
                    }
                }
            } catch (e: IllegalStateException) {
                // Only IllegalStateException is caught here; other exceptions from reading this
                // element go up to the caller.
                Log.w(
                    "GlobalSettings",
                    "restore language failed. cause by invalid json element [PREF_SETTINGS_LANGUAGE_SYSTEM]"
                )
            }

            try {
                // Stored as an int with putInt on the default SharedPreferences, not through
                // Preferences.
                val metadataEnable = json["pref_settings_player_metadata_api_enabled"].asInt
                PreferenceManager.getDefaultSharedPreferences(activity).edit {
                    putInt("pref_settings_player_metadata_api_enabled", metadataEnable)
                }
            } catch (e: IllegalStateException) {
                // A failure here is logged and the pass continues with the subtitle language, just
                // as a language failure falls through to this block.
                Log.w(
                    "GlobalSettings",
                    "restore metadata failed. cause by invalid json element [PLAYER_METADATA_API_ENABLED]"
                )
            }

            // From here on there is no try/catch, so a missing or malformed key ends the method.
            json["pref_settings_language_subtitle"].asInt
                .let { Preferences.setIntPref(it, "pref_settings_language_subtitle") }

            json["pref_closed_caption"].asBoolean
                .let { Preferences.setBooleanPref("pref_closed_caption", it) }

            json["pref_settings_language_audio"].asInt
                .let { Preferences.setIntPref(it, "pref_settings_language_audio") }

            // osd timeout
            json["pref_settings_osd_timeout"].asInt
                .let { Preferences.setIntPref(it, "pref_settings_osd_timeout") }

            // list style
            json["pref_settings_channel_list_style"].asString
                .let {
                    // The value is stored as the raw string from the backup; getEntries on
                    // Settings2 reads it back with "Classic" as its fallback.
                    Preferences.setStringPref(
                        "pref_settings_channel_list_style",
                        it
                    )
                }

            // playback limit
            json["pref_settings_playback_limit"].asString
                .let { Preferences.setStringPref("pref_settings_playback_limit", it) }

            // on-screen
            json["pref_settings_on_screen_help"].asString
                .let { Preferences.setStringPref("pref_settings_on_screen_help", it) }

            // toast
            json["pref_settings_notification_toast_show"].asBoolean
                .let {
                    // Stores the backup boolean as is.
                    Preferences.setBooleanPref(
                        "pref_settings_notification_toast_show",
                        it
                    )
                }

            // playlist to portal
            if (json.has("pref_settings_convert_playlist_to_portal")) {
                // This key is optional: older backups without it leave the current setting
                // untouched.
                json["pref_settings_convert_playlist_to_portal"].asBoolean
                    .let {
                        Preferences.setBooleanPref(
                            "pref_settings_convert_playlist_to_portal",
                            it
                        )
                    }
            }

            // ui colorscheme
            if (json.has("pref_settings_ui_colorscheme")) {
                // This key is optional too; when present, the int is stored without any range
                // check.
                json["pref_settings_ui_colorscheme"].asInt
                    .let { Preferences.setIntPref(it, "pref_settings_ui_colorscheme") }
            }

            // player buffer time
            json["pref_settings_player_buffer_time"].asString
                .let {
                    // Stored as the backup's raw string; getPlayerBufferTime returns it unparsed.
                    Preferences.setStringPref(
                        "pref_settings_player_buffer_time",
                        it
                    )
                }

            // playback resume
            json["pref_settings_player_playback_resume"].asInt
                .let {
                    // Stored as is, with no check against the getter's default of 2.
                    Preferences.setIntPref(
                        it,
                        "pref_settings_player_playback_resume"
                    )
                }

            // external vod player
            json["pref_settings_player_external_vod_player"].asString
                .let {
                    // Stored as a raw string with no lookup, unlike the trailer player below.
                    Preferences.setStringPref(
                        "pref_settings_player_external_vod_player",
                        it
                    )
                }

            // trailer player
            if (json.has("pref_settings_player_trailer_player")) {
                // The backup id is resolved through findById, and the id of the returned app is
                // what gets stored. Whatever findById returns for the backup id is saved as that
                // app's id.
                json["pref_settings_player_trailer_player"].asInt
                    .let { ExternalPlayerApp.ExternalPlayerAppLookup.findById(it) }
                    .let { appInfo ->
                        Preferences.setIntPref(
                            appInfo.id,
                            "pref_settings_player_trailer_player"
                        )
                    }
            }

            // AFR
            AfrSettings.restore(json)

            // online subtitles
            json["pref_settings_player_online_subtitle_user_name_1.0.0"].asString
                .let {
                    // Runs after AfrSettings.restore, so a missing AFR key throws before the
                    // subtitle credentials are written.
                    Preferences.setStringPref(
                        "pref_settings_player_online_subtitle_user_name_1.0.0",
                        it
                    )
                }

            // The password is restored from the same suffixed key that getDravaBexPassword reads.
            json["pref_settings_player_online_subtitle_password_1.0.0"].asString
                .let {
                    Preferences.setStringPref(
                        "pref_settings_player_online_subtitle_password_1.0.0",
                        it
                    )
                }

            // Each array element's string is folded into one SimpleSet, which is then passed to
            // saveDravaBexAttributes. If the key is absent, getAsJsonArray returns null and the
            // fold throws.
            json.getAsJsonArray("pref_settings_player_online_subtitle_preferred_attributes_1.0.0")
                .fold(SimpleSet<String>()) { acc, item ->
                    acc.apply { add(item.asString) }
                }
                .let(::saveDravaBexAttributes)

            // subtitle styling
            if (json.has("pref_settings_player_caption_style")) {
                // An unknown code is replaced by the registry default before storing. For example,
                // a backup code the registry does not know ends up stored as
                // getDefault().styleCode.
                json["pref_settings_player_caption_style"].asInt
                    .let {
                        CaptionStyle.CaptionStyleRegistry.findByCode(it) ?: CaptionStyle.CaptionStyleRegistry.getDefault()
                    }
                    .let {
                        Preferences.setIntPref(
                            it.styleCode,
                            "pref_settings_player_caption_style"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_text_size")) {
                // Ids are normalized the same way: an unknown size is stored as the finder
                // default's id.
                json["pref_settings_player_caption_text_size"].asInt
                    .let {
                        TextSize.SizeFinder.fromId(it) ?: TextSize.SizeFinder.getDefault()
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_text_size"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_font_family")) {
                // An unknown font id is stored as DefaultFont's id, not as the raw 2924 the getter
                // reads when the key is unset.
                json["pref_settings_player_caption_font_family"].asInt
                    .let {
                        FontFamily.FontFinder.fromId(it) ?: FontFamily.DefaultFont
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_font_family"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_text_color")) {
                // White as the fallback matches getCaptionTextColor's own fallback, so restore and
                // read agree for unknown ids.
                json["pref_settings_player_caption_text_color"].asInt
                    .let {
                        ColorOption.ColorFinder.fromId(it) ?: ColorOption.White
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_text_color"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_text_opacity")) {
                json["pref_settings_player_caption_text_opacity"].asInt
                    .let {
                        // Opaque as the fallback matches getCaptionTextOpacity.
                        Opacity.OpacityFinder.fromId(it) ?: Opacity.Opaque
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_text_opacity"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_edge_type")) {
                json["pref_settings_player_caption_edge_type"].asInt
                    .let {
                        // An unknown edge id is stored as the finder default's id.
                        EdgeStyle.EdgeFinder.fromId(it) ?: EdgeStyle.EdgeFinder.getDefault()
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_edge_type"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_edge_color")) {
                json["pref_settings_player_caption_edge_color"].asInt
                    .let {
                        // Edge color falls back to White, the same as its getter.
                        ColorOption.ColorFinder.fromId(it) ?: ColorOption.White
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_edge_color"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_show_background")) {
                // The only caption flag restored as a boolean; no getter for it is in this object.
                json["pref_settings_player_caption_show_background"].asBoolean
                    .let {
                        Preferences.setBooleanPref(
                            "pref_settings_player_caption_show_background",
                            it
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_background_color")) {
                json["pref_settings_player_caption_background_color"].asInt
                    .let {
                        // Background color falls back to Black, matching
                        // getCaptionBackgroundColor.
                        ColorOption.ColorFinder.fromId(it) ?: ColorOption.Black
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_background_color"
                        )
                    }
            }

            if (json.has("pref_settings_player_caption_background_opacity")) {
                json["pref_settings_player_caption_background_opacity"].asInt
                    .let {
                        // Background opacity falls back to Opacity70, matching its getter.
                        Opacity.OpacityFinder.fromId(it) ?: Opacity.Opacity70
                    }
                    .let {
                        Preferences.setIntPref(
                            it.id,
                            "pref_settings_player_caption_background_opacity"
                        )
                    }
            }

            // retry
            json["pref_settings_player_retry_interval"].asInt
                .let {
                    // Retry interval and count are required keys stored as raw ints.
                    Preferences.setIntPref(
                        it,
                        "pref_settings_player_retry_interval"
                    )
                }

            json["pref_settings_player_retry_count"].asInt
                .let { Preferences.setIntPref(it, "pref_settings_player_retry_count") }

            // local timeshift
            json["pref_settings_dvr_local_timeshift_enabled"].asBoolean
                .let {
                    // This is the key isLocalTimeshiftEnabled reads.
                    Preferences.setBooleanPref(
                        "pref_settings_dvr_local_timeshift_enabled",
                        it
                    )
                }

            // dvr extra record time
            json["pref_settings_dvr_extra_rec_time"].asInt
                .let {
                    // This is the int getDvrExtraRecTime reads, with 0 as its default.
                    Preferences.setIntPref(
                        it,
                        "pref_settings_dvr_extra_rec_time"
                    )
                }

            // parent lock
            json["pref_settings_parent_menu_lock_onoff"].asInt
                .let { Preferences.setIntPref(it, "pref_settings_parent_menu_lock_onoff") }

            // The three parent lock keys restored here are the same keys
            // ParentLockSettings.restore writes.
            json["pref_settings_parent_menu_lock_pin"].asString
                .let { Preferences.setStringPref("pref_settings_parent_menu_lock_pin", it) }

            json["pref_settings_parent_lock_adult_group_"].asInt
                .let {
                    Preferences.setIntPref(
                        it, "pref_settings_parent_lock_adult_group_"
                    )
                }

            // Logged only when every required key was present, since any throw above skips this
            // line.
            Logger2.logInfo("PrefMgr", "settings restore end")
        }

        /**
         * Writes through Preferences.editor directly, not a set helper; commit() on a
         * SharedPreferences editor writes synchronously.
         */
        fun saveDravaBexAttributes(attrs: Set<String>) {
            Preferences.editor
                .putStringSet("pref_settings_player_online_subtitle_preferred_attributes_1.0.0", attrs)
                .commit()
        }

        /**
         * Has no backing field; every get and set goes to the Preferences store, with 0 as the
         * read default.
         */
        var seriesAutoNextDelay: Int
            get() {
                return Preferences.getIntPref(0, "pref_series_auto_next_delay")
            }
            set(value) {
                Preferences.setIntPref(value, "pref_series_auto_next_delay")
            }

        /**
         * Three parent lock keys: the lock switch, the PIN string and the adult group flag.
         */
        object ParentLockSettings : Preferences.BackupProvider, Preferences.Resettable {
            override val name: String = "ParentLockSettings"

            /**
             * True only when the stored int is exactly 1. An unset key reads as 1 and so counts as
             * locked; a stored 2 returns false.
             */
            fun isAdultGroupLocked(): Boolean {
                return Preferences.getIntPref(1, "pref_settings_parent_lock_adult_group_") == 1
            }

            /**
             * The int values are turned into strings for BackupData. The read defaults of 0,
             * "0000" and 1 equal what reset writes, so exporting an unset store gives the reset
             * state.
             */
            override fun getEntries(): ArrayList<Preferences.BackupData> {
                val entries = arrayListOf<Preferences.BackupData>()

                // parent lock on/off
                entries.add(
                    Preferences.BackupData(
                        "pref_settings_parent_menu_lock_onoff",
                        Preferences.getIntPref(0, "pref_settings_parent_menu_lock_onoff").toString()
                    )
                )

                // parent lock pin code
                entries.add(
                    Preferences.BackupData(
                        "pref_settings_parent_menu_lock_pin",
                        Preferences.getStringPref("pref_settings_parent_menu_lock_pin", "0000")
                            ?: "0000"
                    )
                )

                // parent locked for the adult group channels
                entries.add(
                    Preferences.BackupData(
                        "pref_settings_parent_lock_adult_group_",
                        Preferences.getIntPref(1, "pref_settings_parent_lock_adult_group_").toString()
                    )
                )

                // Entry order is the lock switch, then the PIN, then the adult flag.
                return entries
            }

            /**
             * No has() checks: a missing key throws part way through, keeping any value already
             * written before it.
             */
            override fun restore(jsonObject: JsonObject) {

                // parent lock on/off
                Preferences.setIntPref(
                    jsonObject["pref_settings_parent_menu_lock_onoff"].asInt,
                    "pref_settings_parent_menu_lock_onoff"
                )

                // parent lock pin code
                Preferences.setStringPref(
                    "pref_settings_parent_menu_lock_pin",
                    jsonObject["pref_settings_parent_menu_lock_pin"].asString
                )

                // parent locked for the adult group channels
                Preferences.setIntPref(
                    jsonObject["pref_settings_parent_lock_adult_group_"].asInt,
                    "pref_settings_parent_lock_adult_group_"
                )
            }

            /**
             * Writes the same defaults getEntries uses when a key is unset.
             */
            override fun reset() {
                Preferences.setIntPref(1, "pref_settings_parent_lock_adult_group_")
                Preferences.setIntPref(0, "pref_settings_parent_menu_lock_onoff")
                Preferences.setStringPref("pref_settings_parent_menu_lock_pin", "0000")
            }
        }

        /**
         * Three per-section AFR flags plus one scale-up flag, all stored as ints.
         */
        object AfrSettings : Preferences.BackupProvider, Preferences.Resettable {
            override val name: String = "AfrSettings"

            /**
             * The list order sets the entry order in getEntries and the restore order.
             */
            val sections = arrayListOf(AfrSection.LIVE, AfrSection.VOD, AfrSection.SERIES)

            /**
             * Gives one entry per section followed by the scale-up entry: LIVE, VOD, SERIES and
             * scale_up, four in all.
             */
            override fun getEntries(): ArrayList<Preferences.BackupData> {
                return arrayListOf<Preferences.BackupData>().also {
                    sections.forEach { section ->
                        it.addAll(section.getEntries())
                    }
                    it.add(
                        Preferences.BackupData(
                            "pref_settings_player_afr_scale_up",
                            Preferences.getIntPref(1, "pref_settings_player_afr_scale_up")
                                .toString()
                        )
                    )
                }
            }

            /**
             * Each section restores its own key first. Scale-up is then normalized to 0 or 1, so a
             * backup value of 2 stores 0 and a value of 1 stores 1.
             */
            override fun restore(jsonObject: JsonObject) {
                sections.forEach {
                    it.restore(jsonObject)
                }
                jsonObject["pref_settings_player_afr_scale_up"]
                    .asInt
                    .let { if (it == 1) 1 else 0 }
                    .let {
                        Preferences.setIntPref(
                            it,
                            "pref_settings_player_afr_scale_up"
                        )
                    }
            }

            /**
             * Turns every section flag off but sets scale-up to 1, matching the read defaults in
             * getEntries.
             */
            override fun reset() {
                sections.forEach {
                    Preferences.setIntPref(0, it.key)
                }
                Preferences.setIntPref(1, "pref_settings_player_afr_scale_up")
            }

            /**
             * Each section owns one int flag key. Sections provide backup but not reset;
             * AfrSettings.reset clears their keys.
             */
            enum class AfrSection(
                val key: String
            ) : Preferences.BackupProvider {

                LIVE("pref_settings_player_afr_live_enabled"),
                VOD("pref_settings_player_afr_vod_enabled"),
                SERIES("pref_settings_player_afr_series_enabled"),
                ;

                /**
                 * Exports the section's flag as a string, reading 0 when the key is unset.
                 */
                override fun getEntries(): ArrayList<Preferences.BackupData> {
                    return arrayListOf<Preferences.BackupData>().also {
                        it.add(
                            Preferences.BackupData(
                                key,
                                Preferences.getIntPref(0, key).toString()
                            )
                        )
                    }
                }

                /**
                 * Anything other than 1 is stored as 0, so the stored value is always 0 or 1; a
                 * missing key throws.
                 */
                override fun restore(jsonObject: JsonObject) {
                    jsonObject[key]
                        .asInt
                        .let { if (it == 1) 1 else 0 }
                        .let { Preferences.setIntPref(it, key) }
                }

                /**
                 * True only when the stored flag is exactly 1.
                 */
                fun isEnabled(): Boolean {
                    return Preferences.getIntPref(0, key) == 1
                }
            }
        }

        /**
         * Four path, name and type key triples: the record and local timeshift paths, each paired
         * with a temp counterpart.
         */
        object DvrPaths : Preferences.Resettable {
            @JvmField val recordPath = RecordInfo(
                "pref_settings_dvr_record_path",
                "pref_settings_dvr_record_device_name",
                "pref_settings_dvr_record_device_type"
            )
            @JvmField val tempRecordPath = RecordInfo(
                "pref_settings_dvr_temp_record_path",
                "pref_settings_dvr_temp_record_device_name",
                "pref_settings_dvr_temp_record_device_type"
            )
            @JvmField val localTimeshiftPath = RecordInfo(
                "pref_settings_dvr_local_timeshift_path",
                "pref_settings_dvr_local_timeshift_device_name",
                "pref_settings_dvr_local_timeshift_device_type"
            )
            @JvmField val tempLocalTimeshiftPath = RecordInfo(
                "pref_settings_dvr_temp_local_timeshift_path",
                "pref_settings_dvr_temp_local_timeshift_device_name",
                "pref_settings_dvr_temp_local_timeshift_device_type"
            )

            /**
             * Returns the primary path unless it is empty, in which case it returns the temp path.
             * For example, primary "" and temp "tmp" gives "tmp"; if both are empty the result is
             * "".
             */
            @JvmStatic
            fun getLocalTimeshiftPath(): String {
                // The ifEmpty lambda runs only when the primary path is empty, so the temp key is
                // not read otherwise.
                return localTimeshiftPath.getPath().ifEmpty {
                    tempLocalTimeshiftPath.getPath()
                }
            }

            /** The record path; while it is empty, the temp record path. */
            fun getRecordPath(): String {
                // Uses the same ifEmpty fallback as the timeshift path, over the record keys.
                return recordPath.getPath().ifEmpty {
                    tempRecordPath.getPath()
                }
            }

            /**
             * After a reset, both path getters return "" because the primary and temp entries are
             * all cleared.
             */
            override fun reset() {
                recordPath.clear()
                tempRecordPath.clear()
                localTimeshiftPath.clear()
                tempLocalTimeshiftPath.clear()
            }

            /**
             * Holds only key names, not values, so two instances are equal when their three keys
             * match; every read and write goes to Preferences.
             */
            data class RecordInfo(
                val keyPath: String,
                val keyName: String,
                @JvmField val keyType: String
            ) {
                /**
                 * Uses named arguments and returns an empty string when the name is unset or null.
                 */
                fun getName(): String {
                    return Preferences.getStringPref(key = keyName, defValue = "")
                        ?: ""
                }

                /**
                 * An empty result is what the DvrPaths getters treat as "no path" when choosing
                 * the temp fallback.
                 */
                fun getPath(): String {
                    return Preferences.getStringPref(key = keyPath, defValue = "") ?: ""
                }

                fun clear() {
                    // Clearing writes -1 as the disk type and empty strings for the path and name.
                    save(-1, "", "")
                }

                /**
                 * Makes three separate writes in the order path, name, type.
                 */
                fun save(diskType: Int, path: String, name: String) {
                    Preferences.setStringPref(keyPath, path)
                    Preferences.setStringPref(keyName, name)
                    Preferences.setIntPref(diskType, keyType)
                }
            }
        }
    }
}
