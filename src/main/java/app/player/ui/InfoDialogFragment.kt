/*
 * Shows a dialog with an image, a title, a description and optional info and alias lines, all read
 * from an InfoDialogData kept in the fragment arguments. onCreateView inflates the layout, binds
 * the lateinit views and then shows one of three image views. It shows a poster when posterUrl is
 * set, otherwise a channel logo when channelLogo is set, otherwise a drawable resource. The
 * onLoadFailed callback handed to AppUtils.loadImage switches to that drawable instead. The view
 * fields are only assigned in onCreateView, so showEmptyLogo, including when it runs as that
 * callback, needs onCreateView to have run first.
 */
package app.player.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.dialog3.BaseBlurDialogFragment
import app.util4.AppUtils
import java.io.Serializable
import tv.solvinia.mol3.real3.R

/**
 * Display values arrive through the constructor, which keeps them in the arguments Bundle, so a
 * dialog the system recreates shows the same values.
 */
class InfoDialogFragment() : BaseBlurDialogFragment() {
    /**
     * Read from the arguments on every access. requireArguments throws if no arguments were set,
     * and the non-null cast fails if the "data" entry is missing.
     */
    private val data: InfoDialogData
        get() = requireArguments().getSerializable("data") as InfoDialogData

    constructor(data: InfoDialogData) : this() {
        arguments = bundleOf("data" to data)
    }

    private lateinit var posterView: ImageView
    private lateinit var emptyLogoView: ImageView
    private lateinit var channelLogoView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var infoContainer: View
    private lateinit var infoView: TextView
    private lateinit var aliasView: TextView

    /**
     * Serializable so it can be put in the arguments Bundle. ScaleType is an enum, so it
     * serializes too. When info and alias are both null, the info container is hidden.
     */
    data class InfoDialogData(
        val posterUrl: String?,
        val channelLogo: String?,
        val emptyLogoId: Int,
        val title: String,
        val desc: String,
        val info: String?,
        val alias: String?,
        val posterScaleType: ScaleType
    ) : Serializable {
        /**
         * Channel-only form: no poster and the live TV selector as the fallback drawable.
         * posterScaleType is never read here because posterUrl is null. info and alias are
         * non-null, so the info container is always shown.
         */
        constructor(
            channelLogo: String?,
            title: String,
            desc: String,
            info: String,
            alias: String
        ) : this(
            posterUrl = null,
            channelLogo = channelLogo,
            emptyLogoId = R.drawable.selector_ic_live_tv,
            title = title,
            desc = desc,
            info = info,
            alias = alias,
            posterScaleType = ScaleType.FIT_XY
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is set before the dialog is created, which
        // DialogFragment requires for it to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        noBlur = true
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.layout_player_info_dialog,
            container,
            false
        )
        posterView =
            rootView.findViewById(R.id.image_view_player_info_dialog_poster)
        emptyLogoView =
            rootView.findViewById(R.id.image_view_player_info_dialog_empty_logo)
        channelLogoView =
            rootView.findViewById(R.id.image_view_player_info_dialog_channel_logo)
        titleView =
            rootView.findViewById(R.id.text_view_player_info_dialog_title)
        descView =
            rootView.findViewById(R.id.text_view_player_info_dialog_desc)
        infoContainer =
            rootView.findViewById(R.id.text_view_player_info_dialog_info_container)
        infoView =
            rootView.findViewById(R.id.text_view_player_info_dialog_info)
        aliasView =
            rootView.findViewById(R.id.text_view_player_info_dialog_alias)

        // Copied into a local so the null check smart-casts; data is a getter, so data.posterUrl
        // could not be smart-cast. logoUrl below follows the same rule.
        val posterUrl = data.posterUrl
        if (posterUrl != null) {
            // Each branch sets all three image views, so exactly one is visible whatever state the
            // views were in before.
            posterView.visibility = View.VISIBLE
            channelLogoView.visibility = View.GONE
            emptyLogoView.visibility = View.GONE
            // The poster uses the caller's scale type. If loading fails, the callback hides the
            // poster and shows the drawable.
            AppUtils.loadImage(
                imageView = posterView,
                url = posterUrl,
                scaleType = data.posterScaleType,
                onLoadFailed = { showEmptyLogo(data.emptyLogoId) }
            )
        } else {
            val logoUrl = data.channelLogo
            if (logoUrl != null) {
                posterView.visibility = View.GONE
                channelLogoView.visibility = View.VISIBLE
                emptyLogoView.visibility = View.GONE
                // The logo is always FIT_CENTER, whatever posterScaleType holds.
                AppUtils.loadImage(
                    imageView = channelLogoView,
                    url = logoUrl,
                    scaleType = ScaleType.FIT_CENTER,
                    onLoadFailed = { showEmptyLogo(data.emptyLogoId) }
                )
            } else {
                showEmptyLogo(data.emptyLogoId)
            }
        }

        titleView.text = data.title
        descView.text = data.desc

        // The container shows when either field is set. A null field leaves its TextView with the
        // layout's own text. For example, info set with alias null shows the info next to the
        // layout's default alias text.
        if (data.info == null && data.alias == null) {
            infoContainer.visibility = View.GONE
        } else {
            infoContainer.visibility = View.VISIBLE
            data.info?.let {
                infoView.text = it
            }
            data.alias?.let {
                aliasView.text = it
            }
        }
        return rootView
    }

    /**
     * Hides both URL-backed views and shows the drawable. It also runs as the load-failure
     * callback, so it can replace a view that was already made visible.
     */
    private fun showEmptyLogo(resId: Int) {
        posterView.visibility = View.GONE
        channelLogoView.visibility = View.GONE
        emptyLogoView.visibility = View.VISIBLE
        emptyLogoView.setImageResource(resId)
    }
}
