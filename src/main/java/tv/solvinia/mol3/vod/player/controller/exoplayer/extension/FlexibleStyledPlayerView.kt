/*
 * Keeps the subtitle look of a player view in step with the app's caption settings and the system
 * captioning style. setCaption builds a CaptionStyleCompat from the system user style, the custom
 * settings or a preset's own fields, then applies it with a scaled text size. It runs at
 * construction, on changes to listed caption preferences, and on system style changes while the
 * system style is selected, with listeners active only while attached.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.accessibility.CaptioningManager
import androidx.annotation.ColorInt
import caption.CaptionStyle
import caption.EdgeStyle
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.util.Assertions.checkNotNull
import app.prefs.Preferences as PreferenceStore
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2 as PlayerSettings

open class FlexibleStyledPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : StyledPlayerView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Only changes to these keys trigger a restyle, and any one of them, even text size alone,
         * rebuilds and reapplies the whole style.
         */
        private val captionPreferenceKeys = listOf(
            "pref_settings_player_caption_style",
            "pref_settings_player_caption_text_size",
            "pref_settings_player_caption_font_family",
            "pref_settings_player_caption_text_color",
            "pref_settings_player_caption_text_opacity",
            "pref_settings_player_caption_edge_type",
            "pref_settings_player_caption_edge_color",
            "pref_settings_player_caption_show_background",
            "pref_settings_player_caption_background_color",
            "pref_settings_player_caption_background_opacity"
        )

        /**
         * A null key is not in the list, so it is ignored. An unknown stored style code falls back
         * to the default style.
         */
        @JvmStatic
        fun onCaptionPreferenceChanged(
            player: FlexibleStyledPlayerView,
            preferences: SharedPreferences,
            key: String?
        ) {
            if (captionPreferenceKeys.contains(key)) {
                val caption = CaptionStyle.CaptionStyleRegistry.findByCode(
                    preferences.getInt("pref_settings_player_caption_style", CaptionStyle.defaultStyle.value.styleCode)
                ) ?: CaptionStyle.defaultStyle.value
                player.setCaption(caption)
            }
        }

        private fun withAlpha(
            alpha: Float,
            @ColorInt color: Int
        ): Int {
            // Opacity is scaled to 0–255 and truncated, so 0.5 gives 127. The colour's own alpha
            // is dropped and its RGB is kept.
            val alphaInt = (alpha * 255).toInt()
            return Color.argb(alphaInt, Color.red(color), Color.green(color), Color.blue(color))
        }

        /**
         * NoEdge and Unspecified both mean no edge. Any other unmapped value throws, which aborts
         * setCaption.
         */
        private fun EdgeStyle.type(): Int {
            return when (this) {
                EdgeStyle.NoEdge, EdgeStyle.Unspecified -> CaptionStyleCompat.EDGE_TYPE_NONE
                EdgeStyle.Outline2 -> CaptionStyleCompat.EDGE_TYPE_OUTLINE
                EdgeStyle.DropShadow -> CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW
                EdgeStyle.Raised -> CaptionStyleCompat.EDGE_TYPE_RAISED
                EdgeStyle.Depressed -> CaptionStyleCompat.EDGE_TYPE_DEPRESSED
                else -> throw IllegalArgumentException("this edgeType($this) does not supported")
            }
        }
    }

    private val cm by lazy { context.getSystemService(CaptioningManager::class.java) }
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            onCaptionPreferenceChanged(this, preferences, key)
        }
    /**
     * The style passed in is ignored: setCaption rereads the style from CaptioningManager, and
     * only when the saved choice is SystemStyle, so custom and preset styles are not overwritten.
     */
    private val captioningChangeListener = UserStyleListener { _ ->
        val caption = PlayerSettings.getCaptionStyle()
        if (caption == CaptionStyle.SystemStyle) {
            setCaption(CaptionStyle.SystemStyle)
        }
    }

    /**
     * Applies the saved style at construction. checkNotNull in setCaption throws if the layout
     * provides no subtitle view.
     */
    init {
        setCaption(PlayerSettings.getCaptionStyle())
    }

    private fun setCaption(caption: CaptionStyle) {
        val view = checkNotNull<SubtitleView>(subtitleView)

        val size = PlayerSettings.getCaptionTextSize()

        // Get compat
        val compat = when (caption.styleCode) {
            CaptionStyle.SystemStyle.styleCode -> {
                val style = cm.userStyle
                CaptionStyleCompat.createFromCaptionStyle(style)
            }

            // Builds the style from the individual custom settings. Text and background colours
            // get their opacity through withAlpha, the window is always transparent, and the
            // typeface is created from the family name in normal weight.
            CaptionStyle.CustomStyle.styleCode -> {
                val font = PlayerSettings.getCaptionFontFamily()
                val textColor = PlayerSettings.getCaptionTextColor()
                val textOpacity = PlayerSettings.getCaptionTextOpacity()
                val edgeType = PlayerSettings.getCaptionEdgeType()
                val edgeColor = PlayerSettings.getCaptionEdgeColor()
                // An unset value means the background is shown. When it is off, the background is
                // fully transparent and the stored background colour is not used.
                val showBackground = PreferenceStore.getBooleanPref("pref_settings_player_caption_show_background", true)
                val backgroundColor = PlayerSettings.getCaptionBackgroundColor()
                val backgroundOpacity = PlayerSettings.getCaptionBackgroundOpacity()

                CaptionStyleCompat(
                    withAlpha(textOpacity.alpha, textColor.colorValue),
                    if (showBackground) withAlpha(backgroundOpacity.alpha, backgroundColor.colorValue) else Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    edgeType.type(),
                    edgeColor.colorValue,
                    Typeface.create(font.familyName, Typeface.NORMAL)
                )
            }

            else -> {
                // Preset styles take their colours and edge effect from the CaptionStyle itself,
                // with a null typeface. An edge effect outside the mapped set throws here.
                CaptionStyleCompat(
                    withAlpha(caption.edgeType.alpha, caption.textColor.colorValue),
                    withAlpha(caption.fontSetting.alpha, caption.backgroundColor.colorValue),
                    Color.TRANSPARENT,
                    caption.effect.type(),
                    caption.windowColor.colorValue,
                    null
                )
            }
        }

        // Set text size
        view.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * size.scale)

        // Apply compat
        view.setStyle(compat)
    }

    /**
     * Both listeners are added here and removed in onDetachedFromWindow, so a detached view gets
     * no restyle callbacks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PreferenceStore.registerListener(preferenceListener)
        cm.addCaptioningChangeListener(captioningChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PreferenceStore.unregisterListener(preferenceListener)
        cm.removeCaptioningChangeListener(captioningChangeListener)
    }

    /**
     * Adapts CaptioningManager's abstract listener class to a lambda, forwarding each user style
     * change after the base call.
     */
    private class UserStyleListener(private val handler: (CaptioningManager.CaptionStyle) -> Unit) :
        CaptioningManager.CaptioningChangeListener() {
        override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) {
            super.onUserStyleChanged(userStyle)

            handler(userStyle)
        }
    }
}
