/*
 * Builds the detail pane for one tuner server: onCreateView inflates the layout, fills the scan
 * info, country, mode and NIT rows from the server, and wires their clicks to
 * TunerDetailClickListener with a code for each row. The layout depends on TunerManager.tunerType:
 * when it is 1, the country and NIT rows are hidden and the country is fixed to Country.ATSC. The
 * country set in onCreateView feeds the channel table lookup for the mode row, so that lookup has
 * to come after it. Vertical focus moves follow focusChain, horizontal moves stay between buttons,
 * and showCountryDialog opens the country picker with the row's current country preselected.
 */
package app.tuner.detail

import activity.FocusNavigator
import activity.Selectable
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemProperties
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.datepattern.DatePattern
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Locale
import app.live2.ChannelType
import app.live.group.TnServer
import app.tuner.ChannelTables
import app.tuner.Country
import app.tuner.TunerManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout
import tv.solvinia.mol3.register.server.detail.tuner.ChannelInfoItemLayout
import tv.solvinia.mol3.register.server.detail.tuner.ServerDetailLayoutTuner
import tv.solvinia.mol3.register.server.detail.tuner.TunerDetailItemCountry
import tv.solvinia.mol3.register.server.detail.tuner.TunerDetailItemMode
import tv.solvinia.mol3.register.server.detail.tuner.TunerItemLayoutSwitch

/**
 * Fragment showing detail for tuner-related servers on the "servers" content manager page.
 */
internal class ServerDetailTunerFragment(
    private val server: TnServer,
    private val fallbackListener: ServerDetailLayout.FocusFallbackListener,
    private val autoFocus: Boolean
) : Fragment(), Selectable {
    /**
     * Shown only when the server has no groups, with containerInfoScanned taking its place
     * otherwise, so after onCreateView exactly one of the two is visible.
     */
    private lateinit var containerInfo: RelativeLayout
    private lateinit var containerInfoScanned: RelativeLayout
    /**
     * Receives the last-scan text, which is built from server.lastUpdated.
     */
    private lateinit var scannedDescView: TextView
    /**
     * Show the channel counts of the first TV group and the first radio group; they are bound only
     * when the server has groups.
     */
    private lateinit var layoutChannelInfoTv: ChannelInfoItemLayout
    private lateinit var layoutChannelInfoRadio: ChannelInfoItemLayout

    /**
     * Exposes the server passed to the constructor; the fragment never replaces it.
     */
    val state: TnServer get() = server

    /**
     * These rows are public and lateinit, assigned in onCreateView, so reading them before the
     * view is created throws.
     */
    lateinit var itemViewCountry: TunerDetailItemCountry
    lateinit var itemViewMode: TunerDetailItemMode
    lateinit var itemViewNit: TunerItemLayoutSwitch
    private lateinit var clearButton: Button

    /**
     * Returns false when there is no view yet. If the view holds focus, it first hands focus to
     * the fallback view supplied by fallbackListener, so calling this has a side effect; the
     * returned value is the focus state from before that move.
     */
    override fun isEnabled(): Boolean {
        return view?.let { v ->
            val focus = v.hasFocus()
            if (focus) {
                fallbackListener.provideFallbackView()?.requestFocus()
            }
            focus
        } ?: false
    }

    // For chaining focus going to/from the buttons
    private val focusChain = FocusNavigator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Logs the country decoded from serverId, plus serverGroup and enable, which drive the
        // mode and NIT rows below.
        Log.v(
            "DetailFragmentTuner",
            "onCreateView - country:${Country.CountryLookup.fromCode(server.serverId)}, tp index:${server.serverGroup}, nit index:${server.enable}"
        )

        val v = inflater.inflate(
            R.layout.fragment_content_manager_server_detail_tuner,
            container,
            false
        ) as ServerDetailLayoutTuner

        containerInfo = v.findViewById(R.id.container_info_items_content_mgr_tuner_detail)
        containerInfoScanned = v.findViewById(R.id.container_info_items_content_mgr_tuner_detail_scanned)
        scannedDescView = v.findViewById(R.id.text_view_info_desc_content_mgr_tuner_detail_scanned)
        layoutChannelInfoTv = v.findViewById(R.id.layout_info_desc_tv_channels_content_mgr_tuner_detail_scanned)
        layoutChannelInfoRadio = v.findViewById(R.id.layout_info_desc_radio_channels_content_mgr_tuner_detail_scanned)

        itemViewCountry = v.findViewById(R.id.tuner_item_layout_country_content_mgr_tuner_detail)
        itemViewMode = v.findViewById(R.id.tuner_item_layout_mode_content_mgr_tuner_detail)
        itemViewNit = v.findViewById(R.id.tuner_item_layout_nit_content_mgr_tuner_detail)

        if (autoFocus) {
            itemViewCountry.requestFocus()
        }

        // A server with groups counts as scanned, so the scanned panel and channel counts are
        // shown; otherwise only the plain info panel appears.
        if (server.hasGroups()) {
            containerInfo.visibility = View.GONE
            containerInfoScanned.visibility = View.VISIBLE

            scannedDescView.text = getString(
                R.string.last_scan,
                if (server.lastUpdated <= 0L) {
                    getString(R.string.unknown)
                } else {
                    val context = requireContext()
                    val reference: Reference<Context> = WeakReference(context)
                    // The pattern asks for year, short month name and day. The order and
                    // separators come from the locale passed to DatePattern.
                    val skeletonBuilder = StringBuilder().append("yyyy").append("MMM").append("d")
                    val referencedContext = requireNotNull(reference.get())
                    val locale: Locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
                        referencedContext,
                        "getInstance().getCurrentLocale(context)"
                    )
                    // Formats lastUpdated with the year, short month and day pattern, laid out for
                    // the current locale.
                    DatePattern(locale, skeletonBuilder.toString()).format2(server.lastUpdated)
                }
            )

            // Both lookups use !!, so a server with groups must have at least one TV group and one
            // radio group or this throws; only the first group of each type is counted.
            val tvGroup = server.getFirstGroup(ChannelType.TV)!!
            layoutChannelInfoTv.bind(
                R.drawable.selector_ic_live_tv,
                R.string.tv_services,
                tvGroup.channels.size
            )
            val radioGroup = server.getFirstGroup(ChannelType.RADIO)!!
            layoutChannelInfoRadio.bind(
                R.drawable.selectable_ic_radio,
                R.string.radio_services,
                radioGroup.channels.size
            )
        } else {
            containerInfo.visibility = View.VISIBLE
            containerInfoScanned.visibility = View.GONE
        }


        // Hide country selection and NIT for ATCS version
        val isAtsc = TunerManager.tunerType == 1

        // Country.ATSC is set even though the row is hidden, because the channel lookup below
        // reads the country back from this row.
        if (isAtsc) {
            itemViewCountry.visibility = View.GONE
            itemViewCountry.setCountry(Country.ATSC)
        } else {
            itemViewCountry.visibility = View.VISIBLE
            val country = Country.CountryLookup.fromCode(server.serverId)

            // OPENBOX devices get an extra fallback label in the country selection
            val fallbackStringId = if (SystemProperties.get("ro.product.brand") == "OPENBOX") {
                R.string.ukraine_and_russia
            } else {
                null
            }

            itemViewCountry.apply {
                setIconAndTitle(R.drawable.selectable_ic_world, R.string.select_country)
                this.fallbackStringId = fallbackStringId
                setCountry(country)
                // Each listener gets this fragment and a distinct code: 2 for the country row, 3
                // for mode, 0 for scan and 1 for clear, so one listener class can tell the actions
                // apart.
                setOnClickListener(TunerDetailClickListener(this@ServerDetailTunerFragment, 2))
            }
        }

        // channel rows
        val country = itemViewCountry.getCountry()
        // A negative serverGroup means no channel set, and the mode row gets null. Otherwise
        // serverGroup indexes the country's channel list, so serverGroup 2 takes the third entry;
        // it must be below that list's size.
        val channels = if (server.serverGroup < 0) {
            null
        } else {
            ChannelTables.ChannelLookup.getChannels(country.code)[server.serverGroup]
        }
        itemViewMode.apply {
            setIconAndTitle(R.drawable.selectable_ic_tuner_mode, R.string.mode)
            frequencyChannel = channels
            setOnClickListener(TunerDetailClickListener(this@ServerDetailTunerFragment, 3))
        }


        // NIT (Network Information Table)
        if (isAtsc) {
            itemViewNit.visibility = View.GONE
            // In the ATSC layout the hidden switch is forced off, so its value reads as unchecked.
            if (itemViewNit.valueView.isChecked) {
                itemViewNit.valueView.isChecked = false
            }
        } else {
            itemViewNit.visibility = View.VISIBLE
            val nitEnabled = server.enable
            val resources: Resources = itemViewNit.resources
            val theme: Resources.Theme = itemViewNit.context.theme
            val drawable: Drawable? =
                ResourcesCompat.getDrawable(resources, R.drawable.selectable_ic_channels_three_lines, theme)
            itemViewNit.iconView.setImageDrawable(drawable)
            itemViewNit.titleView.text = itemViewNit.resources.getString(R.string.nit_search)
            itemViewNit.valueView.isChecked = nitEnabled
            // A click anywhere on the row flips its switch; the cast holds because this listener
            // is set only on itemViewNit.
            itemViewNit.setOnClickListener { clicked ->
                val switch = (clicked as TunerItemLayoutSwitch).valueView
                switch.isChecked = !switch.isChecked
            }
        }

        // build focus nav chain
        focusChain.focusableViews.clear()
        if (isAtsc) {
            focusChain.focusableViews.add(itemViewMode)
        } else {
            focusChain.focusableViews.add(itemViewCountry)
            focusChain.focusableViews.add(itemViewMode)
            focusChain.focusableViews.add(itemViewNit)
        }

        // to ensure view-level focus search listener gets called
        val containerButtons: View = v.findViewById(R.id.container_buttons_content_mgr_tuner_detail)
        focusChain.focusableViews.add(containerButtons)

        v.findViewById<Button>(R.id.button_scan_content_mgr_tuner_detail)
            .setOnClickListener(TunerDetailClickListener(this, 0))

        clearButton = v.findViewById<Button>(R.id.button_clear_content_mgr_tuner_detail).apply {
            setOnClickListener(TunerDetailClickListener(this@ServerDetailTunerFragment, 1))
        }
        // The clear button follows the same scanned test as the panels, so it appears only when
        // there are groups to clear.
        if (server.hasGroups()) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }


        // Left and right moves go through only when both the focused view and the candidate are
        // Buttons, which keeps horizontal focus inside the button row. Up and down follow
        // focusChain. Any other direction gives null.
        v.listener = ServerDetailLayoutTuner.FocusSearchListener { focused, candidate, direction ->
            when (direction) {
                View.FOCUS_LEFT -> {
                    if (focused is Button && candidate is Button) {
                        candidate
                    } else {
                        null
                    }
                }
                View.FOCUS_RIGHT -> {
                    if (focused is Button && candidate is Button) {
                        candidate
                    } else {
                        null
                    }
                }

                View.FOCUS_UP -> focusChain.findPreviousFocusable()
                View.FOCUS_DOWN -> focusChain.findNextFocusable()
                else -> null
            }
        }

        return v
    }

    /**
     * Lists seven fixed countries, each item keyed by its code and labelled with its localized
     * name, and opens the dialog with the row's current country code preselected. The choice comes
     * back through TunerSelectionListener, created with this fragment and code 0.
     */
    fun showCountryDialog() {
        val countryCodes: MutableList<Country> = ArrayList<Country>()
        countryCodes.add(Country.DEFAULT)
        countryCodes.add(Country.ITALY)
        countryCodes.add(Country.FRANCE)
        countryCodes.add(Country.AUSTRALIA)
        countryCodes.add(Country.NEWZEALAND)
        countryCodes.add(Country.IRELAND)
        countryCodes.add(Country.UK)

        val title: String = getString(R.string.select_country)
        val unspec = ArrayList<ListDialogItem>()
        for (i in countryCodes.indices) {
            val abbr: Int = countryCodes.get(i).code
            val name: String =
                getString(TunerManager.CountryLabels.getCountryName(countryCodes.get(i)))

            unspec.add(ListDialogItem(abbr, name))
        }
        // Needs onCreateView to have run, since it reads itemViewCountry.
        val dialog = ListDialog(title, itemViewCountry.getCountry().code, unspec)
        dialog.itemClickListener = TunerSelectionListener(this, 0)
        dialog.showDialog(parentFragmentManager, "ListDialog", requireActivity())
    }
}
