/*
 * Chooses and remembers audio and subtitle tracks for the player from LiveManager. When a channel
 * loads, loadAudioTrack and loadSubtitleTrack first try the track id cached for that channel in
 * ChannelMappings.trackCache, then the language set in preferences. For subtitles they also fall
 * back to a closed-caption track or the off item. selectAudioTrack and selectSubtitleTrack apply a
 * user's pick and write it to that cache only when the player accepts it. The companion also holds
 * a reference counter, two volatile holders and a size/step check, and the BlurImpl overrides do
 * nothing.
 */
package app.tracks

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.channel.state.ChannelMappings
import app.live.list.OptionListItem
import app.live3.LiveManager
import app.playback.TrackItem
import app.prefs.Preferences
import app.screen.Logger2
import blur.BlurImpl
import blur.RenderScriptBlur
import com.google.android.exoplayer2.C
import h2.AppConfig
import h2.DashboardContentHostFragment
import tv.solvinia.mol3.live.channel.Channel

class TrackManager : BlurImpl {
    companion object {
        /**
         * Order matters because the language preferences store an index into this array; index 2,
         * for example, means "de". Reordering or inserting codes changes what saved settings point
         * to.
         */
        @JvmField
        val languageCodes = arrayOf("en", "fr", "de", "nl", "el", "es",
            "ar", "it", "pt", "tr", "bg", "ru", "uk", "pl", "lt", "cs", "sv", "fi", "da", "no", "sk",
            "sl", "mk", "ro", "sr", "hu", "lv", "th", "ku", "fa", "uz", "he", "et"
        )

        private const val TAG = "TrackManager"

        /**
         * Casts every item to TrackItem, so any other OptionListItem in the list throws
         * ClassCastException. Returns the first item with that id, or null when none matches or
         * the list is empty.
         */
        @JvmStatic
        fun findTrackById(
            trackId: String,
            items: List<OptionListItem>,
        ): TrackItem? {
            items.forEach { item ->
                if (trackId == (item as TrackItem).trackId) return item
            }
            return null
        }

        /**
         * Matching ignores case, so "EN" finds "en". A null language can only match a track whose
         * languageCode is also null.
         */
        @JvmStatic
        fun findTrackByLanguage(
            language: String?,
            items: List<OptionListItem>,
        ): TrackItem? {
            items.forEach { item ->
                if ((item as TrackItem).languageCode.equals(language, true)) return item
            }
            return null
        }

        /**
         * Adds the off item at index 0 of the list the player returned, so that list must be
         * mutable. Off is marked selected only when no real track is.
         */
        @JvmStatic
        fun getSubtitleTrackList(): MutableList<OptionListItem> {
            val subtitles = LiveManager.getLivePlayer().getSubtitleTracks()
            val offItem = TrackItem.createOff(C.TRACK_TYPE_TEXT)

            if (subtitles.none { it.selected }) {
                offItem.selected = true
            }
            subtitles.add(0, offItem)
            return subtitles
        }



        @JvmStatic
        fun loadAudioTrack(channel: Channel) {
            val audios = LiveManager.getLivePlayer().getAudioTracks()
            val lastTrackId = ChannelMappings.trackCache.getAudio(channel.uid)
            // Audio defaults to index 0, which is "en", so English is tried when nothing is saved.
            // An index outside the array gives a null language instead of an exception.
            val languageIndex = Preferences.getInt(0, "pref_settings_language_audio")
            val language = if (languageIndex >= 0 && languageIndex < languageCodes.size) {
                languageCodes[languageIndex]
            } else {
                null
            }
            Logger2.info(TAG, "loadAudioTrack - trackId: $lastTrackId, settings: $language")
            // A saved per-channel track id beats the language setting; an empty id counts as none.
            val audioTrack = if (lastTrackId.isNullOrEmpty()) {
                findTrackByLanguage(language, audios)
            } else {
                findTrackById(lastTrackId, audios)
            }

            if (audioTrack != null) {
                val ret = LiveManager.getLivePlayer().selectAudio(audioTrack)
                Logger2.info(TAG, "loadAudioTrack - $audioTrack, ret: $ret")
            } else {
                Logger2.info(TAG, "loadAudioTrack - couldn't found matched track. do nothing")
            }
        }

        @JvmStatic
        fun loadSubtitleTrack(channel: Channel) {
            val subtitles = getSubtitleTrackList()

            val lastSubtitleTrackId = ChannelMappings.trackCache.getSubtitle(channel.uid)
            // The default of -1 means no subtitle language, so language stays null and the
            // language search is skipped.
            val languageIndex = Preferences.getInt(-1, "pref_settings_language_subtitle")
            val language = if (languageIndex >= 0 && languageIndex < languageCodes.size) {
                languageCodes[languageIndex]
            } else {
                null
            }
            val showCC = Preferences.getBoolean("pref_closed_caption", false)
            val subtitleTrackItem =
                if (lastSubtitleTrackId.isNullOrEmpty()) {
                    var item =
                        language?.let {
                            findTrackByLanguage(language, subtitles)
                        }

                    // If the language finds nothing and closed captions are on, the first track
                    // flagged closedCaption is used. Otherwise item stays null and off is chosen
                    // below.
                    if (item == null && showCC) {
                        val index =
                            subtitles.indexOfFirst {
                                it is TrackItem && it.closedCaption
                            }
                        if (index >= 0) item = subtitles[index] as TrackItem
                    }
                    item
                } else if ("ID_OFF" == lastSubtitleTrackId) {
                    TrackItem.createOff(C.TRACK_TYPE_TEXT)
                } else {
                    findTrackById(lastSubtitleTrackId, subtitles)
                }
            // if track item not found, treat off as default
            val track = subtitleTrackItem ?: TrackItem.createOff(C.TRACK_TYPE_TEXT)

            LiveManager.getLivePlayer().selectSubtitle(track)
            Logger2.info(
                TAG,
                "loadSubtitleTrack - trackId:$lastSubtitleTrackId, settings language:$language,"+
                        " is cc enabled:${Preferences.getBoolean("pref_closed_caption", false)}, subtitle track item:$track, items:$subtitles"
            )
        }

        /**
         * The seek to 0 and the cache write happen only when the player accepts the track, so a
         * rejected pick leaves the cache unchanged.
         */
        @JvmStatic
        fun selectAudioTrack(item: TrackItem,channel: Channel): Boolean {
            val ret = LiveManager.getLivePlayer().selectAudio(item)
            if (ret) {
                LiveManager.getLivePlayer().seekTo(0)
                ChannelMappings.trackCache.setAudio(channel, item.trackId)
            }
            return ret
        }

        /**
         * When channel is null, the pick is applied but not saved.
         */
        @JvmStatic
        fun selectSubtitleTrack(item: TrackItem, channel: Channel?): Boolean {
            val ret = LiveManager.getLivePlayer().selectSubtitle(item)
            if (ret && channel != null) {
                ChannelMappings.trackCache.setSubtitle(channel, item.trackId)
            }
            return ret
        }

        /**
         * release decrements it, stopping at zero.
         */
        @JvmField
        var refCount = 0

        @Volatile
        @JvmField
        var primaryPlayer: DashboardContentHostFragment? = null

        @Volatile
        @JvmField
        var secondaryPlayer: AppConfig? = null

        /**
         * Throws IllegalArgumentException unless both values are positive. The message names only
         * size when size equals step, so (0, 0) gives "size 0 must be greater than zero."
         */
        @JvmStatic
        fun checkSizeAndStep(size: Int, step: Int) {
            require(size > 0 && step > 0) {
                if (size != step) {
                    "Both size $size and step $step must be greater than zero."
                } else {
                    "size $size must be greater than zero."
                }
            }
        }

        @JvmStatic
        fun release() {
            if (refCount > 0) refCount--
        }
    }


    override fun draw(canvas: Canvas?) {
    }

    override fun resetTranslation() {
    }

    override fun setAutoUpdate(autoUpdate: Boolean) {
    }

    override fun setFrameClearDrawable(frameClearDrawable: Drawable?) {
    }

    override fun destroy() {
    }

    override fun updateSize() {
    }

    override fun invalidate() {
    }

    override fun setBlurRadius(radius: Float) {
    }

    override fun setBlurAlgorithm(algorithm: RenderScriptBlur?) {
    }

}
