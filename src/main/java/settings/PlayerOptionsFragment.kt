/*
 * Builds the player-options settings screen and handles clicks on its rows. createItems returns
 * the rows in display order; most rows carry a ValueProvider that reads the current setting from
 * storage (Settings2, getIntPref or the default SharedPreferences) and turns it into the row's
 * display text. onItemClick branches first on the row type and then on the item id. Switch rows
 * flip between 1 and 0 and write that value. Navigation rows swap in sub-screen fragments, and
 * list rows open a dialog whose listener saves the choice and calls updateItem so the row reads
 * its provider again. The fragment keeps no copy of any setting, so storage is the only source of
 * truth.
 */
package settings

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.edit
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import app.ui.dialog.SettingsDialogCallback
import app.caption.CaptionSettingFragment
import app.prefs2.PrefBackup.Settings2
import app.prefs2.PrefBackup.Settings2.AfrSettings
import app.dialog.list.IconListDialogConfig
import app.dialog.list.IconListDialogItem
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.externalplayer.ExternalPlayerResolver
import logging.logActivity
import app.prefs.Preferences.getIntPref
import app.prefs.Preferences.setIntPref
import resources.DrawableLoader
import player.external.ExternalPlayerApp
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment

class PlayerOptionsFragment : BaseSettingsFragment() {

    /**
     * Set in onCreate from the context's PackageManager. It lists installed external players and
     * loads their labels and icons. Because it is lateinit, reading it before onCreate throws
     * UninitializedPropertyAccessException, so createItems and the external-player provider depend
     * on onCreate having run first.
     */
    lateinit var externalPlayerManager: ExternalPlayerResolver

    private val helper by lazy {
        OptionsHelper()
    }

    override fun getButtonIcon(): Int {
        return R.drawable.selectable_ic_back
    }

    override fun getTitleResId(): Int {
        return R.string.player_options
    }

    override fun onMenuPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than at construction because requireContext throws until the fragment
        // is attached.
        externalPlayerManager = ExternalPlayerResolver(requireContext().packageManager)
    }

    override fun onStart() {
        super.onStart()
        // The trailer row's text depends on whether the chosen app is still installed, and that
        // can change while the user is away, so the row is refreshed every time the fragment
        // starts. first throws NoSuchElementException if no row in items has this id.
        updateItem(items.first { it.itemId == ITEM_ID_TRAILER_PLAYER })
    }

    /**
     * Each SettingsItem takes an id, a type, a title, a detail text, an icon and an optional
     * ValueProvider. The providers read storage only when they are called, not when the list is
     * built.
     */
    override fun createItems(): ArrayList<SettingsItem> {
        val items = ArrayList<SettingsItem>()

        // buffer time.
        val bufferTimeTitle = getString(R.string.buffer_time)
        val bufferTimeInfo = getString(R.string.desc_settings_buffer_time)
        items.add(SettingsItem(
            ITEM_ID_BUFFER_TIME,
            TYPE_LIST,
            bufferTimeTitle,
            bufferTimeInfo,
            R.drawable.selectable_ic_buffer_time,
            object : ValueProvider {
                override fun getValue(): String {
                    // The stored buffer time is widened to Long so it can be compared with
                    // durationMs. For example, 5000 matches SHORT and shows its label. Any value
                    // other than 0, 5000 or 20000 throws, so the store must only ever hold one of
                    // the enum durations.
                    val storeValue = Settings2.getPlayerBufferTime().toLong()
                    val option = when (storeValue) {
                        BufferTimeOption.NONE.durationMs -> BufferTimeOption.NONE
                        BufferTimeOption.SHORT.durationMs -> BufferTimeOption.SHORT
                        BufferTimeOption.LONG.durationMs -> BufferTimeOption.LONG
                        else -> throw Exception()
                    }
                    return getString(option.labelRes)
                }
            }))

        // resume playback.
        val resumeTitle = getString(R.string.resume_playback)
        val resumeInfo = getString(R.string.settings_detail_info_resume_playback)
        items.add(SettingsItem(
            ITEM_ID_RESUME_PLAYBACK,
            TYPE_LIST,
            resumeTitle,
            resumeInfo,
            R.drawable.selectable_ic_resume_playback,
            object : ValueProvider {
                override fun getValue(): String {
                    // Codes 0, 1 and 2 map to resume, start over and ask at startup, in the same
                    // order the dialog lists them. Any other code shows the literal "unknown".
                    return when (Settings2.getPlaybackResume()) {
                        0 -> getString(R.string.resume)
                        1 -> getString(R.string.start_over)
                        2 -> getString(R.string.ask_at_startup)
                        else -> "unknown"
                    }
                }
            }))

        // external player.
        val externalTitle = getString(R.string.external_vod_player)
        val externalInfo = getString(R.string.settings_detail_info_external_vod)
        // Computed once when the rows are built. The enabled flag therefore stays fixed until
        // createItems runs again, while the value text below is recomputed on every call.
        val enabledInstalledExternalPlayer =
            externalPlayerManager.queryExternalPlayers().isNotEmpty()
        items.add(SettingsItem(
            ITEM_ID_VOD_EXTERNAL_PLAYER,
            TYPE_LIST,
            externalTitle,
            externalInfo,
            R.drawable.selector_ic_playback,
            object : ValueProvider {
                override fun getValue(): String {
                    // There are three outcomes: no players installed gives the "no external
                    // player" text, players installed but none selected gives the default label,
                    // and otherwise the selected app's label comes from the PackageManager.
                    return if (externalPlayerManager.queryExternalPlayers().isNotEmpty()) {
                        val selectedPlayer = externalPlayerManager.findSelectedPlayer()
                        selectedPlayer?.let {
                            it.activityInfo.applicationInfo.loadLabel(
                                externalPlayerManager.packageManager
                            ).toString()
                        } ?: run {
                            getString(R.string.default_)
                        }
                    } else {
                        getString(R.string.no_external_player_installed)
                    }
                }
            },
            enabled = enabledInstalledExternalPlayer))

        val trailerTitle = getString(R.string.trailer_player)
        val trailerInfo = getString(R.string.desc_settings_trailer_player)
        items.add(SettingsItem(
            ITEM_ID_TRAILER_PLAYER,
            TYPE_LIST,
            trailerTitle,
            trailerInfo,
            R.drawable.selector_ic_playback,
            object : ValueProvider {
                override fun getValue(): String {
                    // If the stored trailer player is no longer installed, YouTubeApp is shown
                    // instead. The stored setting itself is not rewritten. The click handler
                    // applies the same fallback so the dialog pre-selects what the row shows.
                    val trailerPlayer = Settings2.getTrailerPlayer()
                    val installedTrailerPlayer =
                        trailerPlayer.takeIf { it.isInstalled(requireContext().packageManager) }
                            ?: run {
                                ExternalPlayerApp.YouTubeApp
                            }
                    return getString(installedTrailerPlayer.nameRes)
                }
            }))

        // auto frame rate items are created but not shown in the list
        val enableLiveAfrTitle = getString(R.string.live_auto_frame_rate)
        val enableLiveAfrInfo = getString(R.string.settings_detail_info_afr_live_enabled)
        SettingsItem(
            ITEM_ID_LIVE_AUTO_FRAME_RATE,
            TYPE_SWITCH,
            enableLiveAfrTitle,
            enableLiveAfrInfo,
            R.drawable.selector_ic_frame_rate,
            LiveFrameRateValue())

        val enableVodAfrTitle = getString(R.string.vod_auto_frame_rate)
        val enableVodAfrInfo = getString(R.string.settings_detail_info_afr_vod_enabled)
        SettingsItem(
            ITEM_ID_VOD_AUTO_FRAME_RATE,
            TYPE_SWITCH,
            enableVodAfrTitle,
            enableVodAfrInfo,
            R.drawable.selector_ic_frame_rate,
            VodFrameRateValue())

        val enableSeriesAfrTitle = getString(R.string.tv_series_auto_frame_rate)
        val enableSeriesAfrInfo = getString(R.string.settings_detail_info_afr_series_enabled)
        SettingsItem(
            ITEM_ID_TV_SERIES_AUTO_FRAME_RATE,
            TYPE_SWITCH,
            enableSeriesAfrTitle,
            enableSeriesAfrInfo,
            R.drawable.selector_ic_frame_rate,
            SeriesFrameRateValue())

        // metadata api
        val metadataTitle = getString(R.string.metadata_api)
        val metadataInfo = getString(R.string.settings_detail_info_metadata_enabled)
        items.add(SettingsItem(
            ITEM_ID_METADATA_ON_OFF,
            TYPE_SWITCH,
            metadataTitle,
            metadataInfo,
            R.drawable.selectable_ic_outline_description,
            object : ValueProvider {
                override fun getValue(): String {
                    // The metadata flag is read straight from the default SharedPreferences. The
                    // default of 1 means an absent key counts as on. The switch branch in
                    // onItemClick writes the same key, so the literal must match in both places.
                    val prefs = PreferenceManager.getDefaultSharedPreferences(
                        requireContext()
                    )
                    val isOn = prefs.getInt(
                        "pref_settings_player_metadata_api_enabled", 1
                    ) == 1
                    return BaseSettingsFragment.toText(isOn)
                }
            }))

        // subtitle
        val dravaBexTitle = getString(R.string.online_subtitle)
        val dravaBexInfo = getString(R.string.online_subtitle_sign_in_description_v2)
        // Navigation rows have no ValueProvider. Clicking one opens a sub-screen from the TYPE_NAV
        // branch of onItemClick.
        items.add(SettingsItem(
            ITEM_ID_ONLINE_SUBTITLE,
            TYPE_NAV,
            dravaBexTitle,
            dravaBexInfo,
            R.drawable.selector_ic_subtitle))

        val subtitleAppearanceTitle = getString(R.string.subtitle_appearance)
        val subtitleAppearanceInfo = getString(R.string.desc_settings_subtitle_appearance)
        items.add(SettingsItem(
            ITEM_ID_SUBTITLE_APPEARANCE,
            TYPE_NAV,
            subtitleAppearanceTitle,
            subtitleAppearanceInfo,
            R.drawable.selectable_ic_subtitle_appearance))

        // retry interval
        val retryIntervalTitle = getString(R.string.retry_interval)
        val retryIntervalInfo = getString(R.string.desc_settings_retry_interval)
        items.add(SettingsItem(
            ITEM_ID_RETRY_INTERVAL,
            TYPE_LIST,
            retryIntervalTitle,
            retryIntervalInfo,
            R.drawable.selectable_ic_retry_interval,
            object : ValueProvider {
                override fun getValue(): String {
                    // Falls back to PlayerOptionValues.defaultRetryInterval when nothing is stored
                    // and shows the number followed by the localized seconds unit.
                    val value = getIntPref(
                        PlayerOptionValues.defaultRetryInterval,
                        "pref_settings_player_retry_interval"
                    )
                    return "$value ${getString(R.string.sec)}"
                }
            }))

        // retry count
        val retryCountTitle = getString(R.string.retry_count)
        val retryCountInfo = getString(R.string.desc_settings_regry_count)
        items.add(SettingsItem(
            ITEM_ID_RETRY_COUNT,
            TYPE_LIST,
            retryCountTitle,
            retryCountInfo,
            R.drawable.selectable_ic_retry_count,
            object : ValueProvider {
                override fun getValue(): String {
                    val value = getIntPref(
                        PlayerOptionValues.defaultRetryCount,
                        "pref_settings_player_retry_count"
                    )
                    // Uses the same formatter as the retry-count dialog entries, so the row text
                    // and the dialog labels agree.
                    return formatRetryCount(value)
                }
            }))

        // series auto play
        val autoPlayTitle = getString(R.string.series_auto_play)
        val autoPlayInfo = getString(R.string.skip_ahead)
        items.add(SettingsItem(
            ITEM_ID_SKIP_AHEAD,
            TYPE_LIST,
            autoPlayTitle,
            autoPlayInfo,
            R.drawable.ic_skip_next,
            object : ValueProvider {
                override fun getValue(): String {
                    // The default of 0 means an unset delay shows as disabled. For example, a
                    // stored 10 shows as "10" followed by the seconds unit. NextDelayClickListener
                    // writes this same key.
                    val autoPlayResume = getIntPref(
                        0,
                        "pref_series_auto_next_delay"
                    )
                    return when {
                        autoPlayResume == 0 -> getString(R.string.disabled)
                        else -> "$autoPlayResume ${getString(R.string.sec)}"
                    }
                }
            }))
        return items
    }

    /**
     * Every branch finds the target setting by item.itemId. The title is used for logging and as
     * the dialog heading.
     */
    override fun onItemClick(item: SettingsItem) {
        val itemId = item.itemId
        val itemType = item.type
        val itemTitle = item.title

        when (itemType) {
            TYPE_SWITCH -> {
                // The next state is derived from the row's current text: exactly "on" becomes
                // "off", and any other text is treated as off, so the click turns it on.
                val nextValue = if (item.value == "on") "off" else "on"
                logActivity(TAG, "handleSwitchItemClicked - $itemTitle/$nextValue")

                // The on/off text is turned into the 1/0 integer that each switch setting is
                // stored as.
                val next = if (nextValue == "on") 1 else 0
                // An id with no branch here throws IllegalArgumentException, so any new switch row
                // needs a matching branch.
                when (itemId) {
                    ITEM_ID_METADATA_ON_OFF -> {
                        // The core-ktx edit extension applies the change asynchronously by
                        // default. The in-memory preferences update at once, so the updateItem
                        // call below already reads the new value.
                        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit {
                            putInt("pref_settings_player_metadata_api_enabled", next)
                        }
                    }

                    // Each auto-frame-rate section stores its own flag under that section's key.
                    ITEM_ID_LIVE_AUTO_FRAME_RATE -> {
                        setIntPref(next, AfrSettings.AfrSection.LIVE.key)
                    }

                    ITEM_ID_VOD_AUTO_FRAME_RATE -> {
                        setIntPref(next, AfrSettings.AfrSection.VOD.key)
                    }

                    ITEM_ID_TV_SERIES_AUTO_FRAME_RATE -> {
                        setIntPref(next, AfrSettings.AfrSection.SERIES.key)
                    }

                    ITEM_ID_AFR_SCALE_UP -> {
                        setIntPref(next, "pref_settings_player_afr_scale_up")
                    }

                    else -> throw IllegalArgumentException("this switch does not supported: $itemId")
                }
                // Re-reads the row's provider so the toggled state appears right away.
                updateItem(item)
            }

            TYPE_NAV -> {
                when (itemId) {
                    ITEM_ID_ONLINE_SUBTITLE -> {
                        // Putting the transaction on the back stack means a back press brings this
                        // list back.
                        parentFragmentManager.commit {
                            replace(
                                R.id.setting_list_container,
                                DravaBexOptionsFragment()
                            )
                            addToBackStack("DravaBexOptionsFragment")
                        }
                    }

                    ITEM_ID_SUBTITLE_APPEARANCE -> {
                        // Both replaces share one transaction: the caption header goes into the
                        // list container and the caption settings into the detail container. They
                        // form a single back-stack entry, so one back press restores both panes.
                        parentFragmentManager.commit {
                            replace(
                                R.id.setting_list_container,
                                CaptionSettingRootHeaderFragment()
                            )
                            replace(
                                R.id.setting_detail_container,
                                CaptionSettingFragment()
                            )
                            addToBackStack("CaptionSettingRootHeaderFragment")
                        }
                    }
                }
            }

            TYPE_LIST -> {
                when (itemId) {
                    ITEM_ID_RETRY_INTERVAL -> {
                        // This value is compared with each entry of retryIntervals to choose which
                        // dialog row starts selected.
                        val currentValue = item.intValue
                        val retryIntervals = PlayerOptionValues.retryIntervals
                        val adapterItems = ArrayList<ListDialogItem>()
                        var listDialogTargetIndex = 0
                        // Dialog ids are array positions, which lets the listener map a clicked id
                        // back to a value. An interval of -1 is labelled unlimited.
                        for (retryIndex in 0 until retryIntervals.size) {
                            val title = if (retryIntervals[retryIndex] == -1) {
                                getString(R.string.unlimited)
                            } else {
                                "${retryIntervals[retryIndex]} ${getString(R.string.sec)}"
                            }
                            adapterItems.add(ListDialogItem(retryIndex, title))

                            // The last match wins. If no entry equals the current value, the
                            // dialog opens on index 0.
                            if (retryIntervals[retryIndex] == currentValue) {
                                listDialogTargetIndex = retryIndex
                            }
                        }
                        val dialog = ListDialog(itemTitle, listDialogTargetIndex, adapterItems).apply {
                            // The same listener class serves both retry dialogs. Only the last
                            // argument differs: 0 here and 1 for the retry count.
                            itemClickListener = RetryOptionClickListener(
                                retryIntervals,
                                this@PlayerOptionsFragment,
                                item,
                                0
                            )
                        }
                        showDialog(dialog, "ListDialog")
                    }

                    ITEM_ID_RETRY_COUNT -> {
                        val currentValue = item.intValue
                        val retryCounts = PlayerOptionValues.retryCounts
                        val adapterItems = ArrayList<ListDialogItem>()
                        var listDialogTargetIndex = 0
                        // Same pattern as the interval dialog: ids are positions in retryCounts,
                        // and the label comes from formatRetryCount.
                        for (retryIndex in 0 until retryCounts.size) {
                            val title = formatRetryCount(retryCounts[retryIndex])
                            adapterItems.add(ListDialogItem(retryIndex, title))
                            if (retryCounts[retryIndex] == currentValue) {
                                listDialogTargetIndex = retryIndex
                            }
                        }
                        val dialog = ListDialog(itemTitle, listDialogTargetIndex, adapterItems).apply {
                            itemClickListener = RetryOptionClickListener(
                                retryCounts,
                                this@PlayerOptionsFragment,
                                item,
                                1,
                            )
                        }
                        showDialog(dialog, "ListDialog")
                    }

                    ITEM_ID_BUFFER_TIME -> {
                        val currentValue = item.value
                        // Only SHORT and LONG are offered. NONE can be displayed by the row
                        // provider but cannot be chosen here.
                        val bufferTimeOptions = arrayListOf(
                            BufferTimeOption.SHORT,
                            BufferTimeOption.LONG
                        )
                        val adapterItems = ArrayList<ListDialogItem>()
                        var listDialogTargetIndex = 0
                        for (bufIndex in bufferTimeOptions.indices) {
                            val title = getString(bufferTimeOptions[bufIndex].labelRes)
                            adapterItems.add(ListDialogItem(bufIndex, title))
                            // Pre-selection compares localized label text, not stored durations.
                            // If the stored value is NONE, neither label matches and SHORT at
                            // index 0 starts selected.
                            if (getString(bufferTimeOptions[bufIndex].labelRes) == currentValue) {
                                listDialogTargetIndex = bufIndex
                            }
                        }
                        val dialog = ListDialog(itemTitle, listDialogTargetIndex, adapterItems).apply {
                            // Receives the same two-option list, so a clicked id indexes
                            // bufferTimeOptions.
                            itemClickListener = OptionClickListener(
                                bufferTimeOptions,
                                this@PlayerOptionsFragment,
                                item,
                                0
                            )
                        }
                        showDialog(dialog, "ListDialog")
                    }

                    ITEM_ID_RESUME_PLAYBACK -> {
                        // The labels are in code order 0, 1, 2, matching the row provider, so
                        // position i corresponds to code i.
                        val resumeOptionDescription = arrayOf(
                            getString(R.string.resume),
                            getString(R.string.start_over),
                            getString(R.string.ask_at_startup)
                        )
                        val adapterItems = ArrayList<ListDialogItem>()
                        var listDialogTargetIndex = 0
                        resumeOptionDescription.forEachIndexed { i, title ->
                            adapterItems.add(ListDialogItem(
                                i,
                                title
                            ))

                            // Matching is done on the displayed text. A row showing "unknown"
                            // matches nothing, so index 0 starts selected.
                            if (title == item.value) {
                                listDialogTargetIndex = i
                            }
                        }

                        val dialog = ListDialog(itemTitle, listDialogTargetIndex, adapterItems).apply {
                            itemClickListener = SettingsDialogCallback(
                                this@PlayerOptionsFragment,
                                8,
                                item,
                                this
                            )
                        }
                        showDialog(dialog, "ListDialog")
                    }

                    ITEM_ID_VOD_EXTERNAL_PLAYER -> {
                        val externalVodPlayers = externalPlayerManager.queryExternalPlayers()
                        val adapterItems = ArrayList<IconListDialogItem>()
                        // default player
                        adapterItems.add(IconListDialogItem(
                            0,
                            getString(R.string.default_),
                            null
                        ))

                        var listDialogTargetIndex = 0
                        externalVodPlayers.forEachIndexed { i, info ->
                            val convertedIndex = i + 1
                            // The selection is matched by package name. When no player is
                            // selected, nothing matches and the default entry at index 0 stays
                            // pre-selected.
                            val selectedPlayer = externalPlayerManager.findSelectedPlayer()
                            if ((selectedPlayer == null && info == null) || (selectedPlayer != null && info != null && selectedPlayer.activityInfo.packageName == info.activityInfo.packageName)) {
                                listDialogTargetIndex = convertedIndex
                            }

                            val text = info.activityInfo.applicationInfo.loadLabel(
                                externalPlayerManager.packageManager
                            ).toString()
                            val icon = info.activityInfo.applicationInfo.loadIcon(
                                externalPlayerManager.packageManager
                            )
                            adapterItems.add(
                                IconListDialogItem(
                                    convertedIndex,
                                    text,
                                    icon
                                )
                            )
                        }

                        val dialog = IconListDialogConfig(listDialogTargetIndex, itemTitle, adapterItems).apply {
                            // The listener gets the unshifted player list, while dialog ids carry
                            // the +1 offset for the default entry.
                            itemClickListener = OptionClickListener(
                                this@PlayerOptionsFragment,
                                externalVodPlayers,
                                item
                            )
                        }
                        showDialog(dialog, "IconListDialog")
                    }

                    ITEM_ID_TRAILER_PLAYER -> {
                        // Applies the same not-installed fallback to YouTubeApp as the row
                        // provider, so the pre-selected entry matches the row text.
                        var trailerPlayer: ExternalPlayerApp = Settings2.getTrailerPlayer()
                        if (!trailerPlayer.isInstalled(requireContext().packageManager)) {
                            trailerPlayer = ExternalPlayerApp.YouTubeApp
                        }
                        val trailerPlayerValues = listOf(
                            ExternalPlayerApp.YouTubeApp,
                            ExternalPlayerApp.SmartTubeApp
                        )
                        val adapterItems = ArrayList<IconListDialogItem>()
                        var listDialogTargetIndex = 0

                        // There are two fixed choices. Ids are positions in trailerPlayerValues
                        // and icons come from each app's icon resource.
                        trailerPlayerValues.forEachIndexed { index, app ->
                            val text = getString(app.nameRes)
                            adapterItems.add(IconListDialogItem(
                                index,
                                text,
                                DrawableLoader.load(
                                    requireContext(),
                                    app.iconRes
                                )
                            ))
                            if (trailerPlayer == app) {
                                listDialogTargetIndex = index
                            }
                        }

                        val dialog = IconListDialogConfig(listDialogTargetIndex, itemTitle, adapterItems).apply {
                            // Passed the same list the dialog was built from, with 2 as the final
                            // argument.
                            itemClickListener = OptionClickListener(
                                trailerPlayerValues,
                                this@PlayerOptionsFragment,
                                item,
                                2
                            )
                        }
                        showDialog(dialog, "ListDialog")
                    }

                    ITEM_ID_SKIP_AHEAD -> {
                        val currentValue = item.intValue
                        // The list entries come from PlayerOptionValues.seekOffsets. An offset of
                        // 0 is labelled disabled, matching the row provider.
                        val seekOptionValues = PlayerOptionValues.seekOffsets
                        val adapterItems = ArrayList<ListDialogItem>()
                        var listDialogTargetIndex = 0
                        for (seekIndex in seekOptionValues.indices) {
                            val title = if (seekOptionValues[seekIndex] == 0) {
                                getString(R.string.disabled)
                            } else {
                                "${seekOptionValues[seekIndex]} sec"
                            }
                            adapterItems.add(ListDialogItem(seekIndex, title))

                            // If the stored delay is not in seekOffsets, the dialog opens on index
                            // 0.
                            if (seekOptionValues[seekIndex] == currentValue) {
                                listDialogTargetIndex = seekIndex
                            }
                        }
                        val dialog = ListDialog(itemTitle, listDialogTargetIndex, adapterItems).apply {
                            // The listener stores seekOptionValues at the clicked id, so the ids
                            // built above must stay array positions.
                            itemClickListener = NextDelayClickListener(
                                seekOptionValues,
                                this@PlayerOptionsFragment,
                                item
                            )
                        }
                        showDialog(dialog, "ListDialog")
                    }
                }
            }
        }
    }

    override fun popBackStack() {
        // POP_BACK_STACK_INCLUSIVE removes the back-stack entry named TAG along with every entry
        // above it, closing this screen and any sub-screen opened from it.
        parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * -1 shows as unlimited, 1 uses the singular unit, and every other count uses the plural. For
     * example, 3 shows as "3" plus the plural unit, and 0 also uses the plural.
     */
    private fun formatRetryCount(retryCount: Int): String {
        return when (retryCount) {
            -1 -> getString(R.string.unlimited)
            1 -> "${retryCount} ${getString(R.string.time)}"
            else -> "${retryCount} ${getString(R.string.times)}"
        }
    }

    inner class OptionsHelper

    /**
     * Writes the series auto-next delay chosen in the skip-ahead dialog.
     */
    class NextDelayClickListener(
        private val values: IntArray,
        private val fragment: PlayerOptionsFragment,
        private val item: SettingsItem,
    ) : ListDialog.OnItemClickListener {
        /**
         * dialogItem.id is used directly as an index into values, so an id outside the array
         * throws ArrayIndexOutOfBoundsException. The row is refreshed after the write so it shows
         * the new delay.
         */
        override fun onItemClick(view: View, dialogItem: ListDialogItem) {
            setIntPref(
                values[dialogItem.id],
                "pref_series_auto_next_delay"
            )
            fragment.updateItem(item)
        }
    }

    /**
     * durationMs is what the buffer-time setting stores. The row provider maps a stored value back
     * to an option only on an exact match.
     */
    enum class BufferTimeOption(
        val durationMs: Long,
        @StringRes val labelRes: Int,
    ) {
        NONE(0, R.string.none),
        SHORT(5000, R.string.settings_short),
        LONG(20000, R.string.settings_long)
    }

    /**
     * As a nested class rather than an inner one, it holds no reference to the fragment. It
     * formats the live section's enabled flag with toText.
     */
    internal class LiveFrameRateValue : ValueProvider {
        override fun getValue() =
            BaseSettingsFragment.toText(AfrSettings.AfrSection.LIVE.isEnabled())
    }

    /**
     * Same as LiveFrameRateValue, but for the VOD section's flag.
     */
    internal class VodFrameRateValue : ValueProvider {
        override fun getValue() =
            BaseSettingsFragment.toText(AfrSettings.AfrSection.VOD.isEnabled())
    }

    /**
     * Same pattern, reading the series section's flag.
     */
    internal class SeriesFrameRateValue : ValueProvider {
        override fun getValue() =
            BaseSettingsFragment.toText(AfrSettings.AfrSection.SERIES.isEnabled())
    }

    companion object {
        /**
         * Used both as the logging tag and as the back-stack name that popBackStack pops to.
         */
        private const val TAG = "PlayerOptionsFragment"

        /**
         * Row types drive the first branch in onItemClick. The three values must stay distinct.
         */
        private const val TYPE_NAV = 10
        private const val TYPE_SWITCH = 20
        private const val TYPE_LIST = 30

        /**
         * Item ids must be unique, because rows are found with first and dispatched with when on
         * these values.
         */
        private const val ITEM_ID_BUFFER_TIME = 1000
        private const val ITEM_ID_RESUME_PLAYBACK = 1001
        private const val ITEM_ID_VOD_EXTERNAL_PLAYER = 1002
        private const val ITEM_ID_LIVE_AUTO_FRAME_RATE = 1003
        private const val ITEM_ID_VOD_AUTO_FRAME_RATE = 1004
        private const val ITEM_ID_TV_SERIES_AUTO_FRAME_RATE = 1005
        private const val ITEM_ID_AFR_SCALE_UP = 1006
        private const val ITEM_ID_METADATA_ON_OFF = 1007
        private const val ITEM_ID_ONLINE_SUBTITLE = 1008
        private const val ITEM_ID_RETRY_INTERVAL = 1009
        private const val ITEM_ID_RETRY_COUNT = 1010
        private const val ITEM_ID_SUBTITLE_APPEARANCE = 1011
        private const val ITEM_ID_TRAILER_PLAYER = 1012
        private const val ITEM_ID_SKIP_AHEAD = 1013
    }
}
