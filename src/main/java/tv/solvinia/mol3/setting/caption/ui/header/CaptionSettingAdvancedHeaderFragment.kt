/*
 * Builds the custom caption style headers from the view model's current state. When a header is
 * clicked, it opens a single-choice list dialog for that header or flips the background switch.
 * Each dialog reads a snapshot of uiState.value and builds ListDialogItems numbered by position in
 * an option list. It preselects the entry equal to the stored value and attaches a
 * CaptionValueClickListener. That listener holds the same list and a callback that dispatches the
 * matching CaptionAction. Headers and click handling are tied together only by the numeric ids
 * 2924 to 2931.
 */
package tv.solvinia.mol3.setting.caption.ui.header

import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import caption.ColorOption
import caption.EdgeStyle
import caption.FontFamily
import caption.Opacity
import settings2.CaptionSettingItems
import settings2.CaptionValueClickListener
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class CaptionSettingAdvancedHeaderFragment : CaptionSettingItems() {
    override fun getTitleResId() = R.string.custom

    /**
     * Returns eight headers: five dialog headers, the background switch, then the two background
     * dialogs. The two opacity headers show their label text directly, while the other values show
     * string resources.
     */
    override fun buildHeaders(): List<CaptionSettingItem> {
        // State is read once, so the returned list is a snapshot and does not follow later state
        // changes by itself.
        val uiState = viewModel.uiState.value
        val customSetting = uiState.customSetting

        // Order sets display order. Background color and opacity stay disabled while the
        // background switch is off. These ids must match the cases in onHeaderClicked.
        return listOf(
            CaptionSettingItem.DialogItem(
                id = 2924,
                title = R.string.font_family,
                icon = R.drawable.selectable_ic_font_family,
                value = TextValue(resId = customSetting.fontFamily.stringRes),
            ),
            CaptionSettingItem.DialogItem(
                id = 2925,
                title = R.string.text_color,
                icon = R.drawable.selectable_ic_palette,
                value = TextValue(resId = customSetting.foregroundColor.stringRes),
            ),
            CaptionSettingItem.DialogItem(
                id = 2926,
                title = R.string.text_opacity,
                icon = R.drawable.selectable_ic_opacity,
                value = TextValue(text = customSetting.foregroundOpacity.label),
            ),
            CaptionSettingItem.DialogItem(
                id = 2927,
                title = R.string.edge_type,
                icon = R.drawable.selectable_ic_edge_type,
                value = TextValue(resId = customSetting.edgeType.stringRes),
            ),
            CaptionSettingItem.DialogItem(
                id = 2928,
                title = R.string.edge_color,
                icon = R.drawable.selectable_ic_palette,
                value = TextValue(resId = customSetting.edgeColor.stringRes),
            ),
            CaptionSettingItem.SwitchItem(
                checked = customSetting.showBackground,
            ),
            CaptionSettingItem.DialogItem(
                id = 2930,
                title = R.string.background_color,
                icon = R.drawable.selectable_ic_palette,
                enabled = customSetting.showBackground,
                value = TextValue(resId = customSetting.backgroundColor.stringRes),
            ),
            CaptionSettingItem.DialogItem(
                id = 2931,
                title = R.string.background_opacity,
                icon = R.drawable.selectable_ic_opacity,
                enabled = customSetting.showBackground,
                value = TextValue(text = customSetting.backgroundOpacity.label),
            ),
        )
    }

    /**
     * Branches on item.id, and an id that matches no case does nothing. Every change goes through
     * viewModel.actionDispatcher; no state is changed here directly.
     */
    override fun onHeaderClicked(item: CaptionSettingItem) {
        // Current values are read once per click, both to preselect dialog entries and to compute
        // the toggled switch value.
        val uiState = viewModel.uiState.value
        val customSetting = uiState.customSetting

        when (item.id) {
            2924 -> {
                // Callback handed to the listener; it dispatches SetCaptionFontFamily with the
                // chosen family.
                val onValueChange: (FontFamily) -> Unit = {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionFontFamily(it)
                    )
                }
                // This fixed order is both the display order and the index space shared by the
                // dialog items and the listener; for example, index 4 is Serif.
                val fontFamilies = listOf(
                    FontFamily.DefaultFont,
                    FontFamily.SansSerif,
                    FontFamily.SansSerifCondensed,
                    FontFamily.SansSerifMonospace,
                    FontFamily.Serif,
                    FontFamily.SerifMonospace,
                    FontFamily.Casual,
                    FontFamily.Cursive,
                    FontFamily.SmallCaps,
                )
                // Stays 0 when the stored family is not in the list, so the first entry,
                // DefaultFont, is preselected.
                var currentSelected = defaultValue
                val dialogItems = ArrayList<ListDialogItem>()
                for (i in fontFamilies.indices) {
                    val fontFamily = fontFamilies[i]
                    dialogItems.add(
                        ListDialogItem(
                            i,
                            resources.getString(fontFamily.stringRes)
                        )
                    )
                    // Equality with the stored value picks the preselected index; for example, a
                    // stored SansSerifCondensed gives 2.
                    if (customSetting.fontFamily == fontFamily) {
                        currentSelected = i
                    }
                }
                val dialog = ListDialog(
                    getString(item.title),
                    currentSelected,
                    dialogItems,
                )
                // The listener gets the same list the items were built from, keeping each position
                // aligned with its FontFamily.
                dialog.itemClickListener = CaptionValueClickListener(onValueChange, fontFamilies, dialog)
                // Shown through the fragment's parentFragmentManager under the tag ListDialog.
                dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
            }

            // Text color uses the shared color picker, seeded with the current foreground color.
            2925 -> {
                showColorPicker(
                    item,
                    customSetting.foregroundColor,
                ) {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionTextColor(it)
                    )
                }
            }

            // Text opacity uses the shared opacity picker, seeded with the current foreground
            // opacity.
            2926 -> {
                showOpacityPicker(
                    item,
                    customSetting.foregroundOpacity,
                ) {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity(it)
                    )
                }
            }

            2927 -> {
                val onValueChange: (EdgeStyle) -> Unit = {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType(it)
                    )
                }
                // Edge styles come from EdgeStyle.EdgeFinder.list() with the special ones removed,
                // so indices count only the styles that remain.
                val edgeTypes = EdgeStyle.EdgeFinder.list().filterNot { it.special }
                var currentSelected = defaultValue
                val dialogItems = ArrayList<ListDialogItem>()
                for (i in edgeTypes.indices) {
                    val fontFamily = edgeTypes[i]
                    dialogItems.add(
                        ListDialogItem(
                            i,
                            resources.getString(fontFamily.stringRes)
                        )
                    )
                    // If the stored edge type is special or not listed, no index matches and the
                    // first remaining style stays preselected.
                    if (customSetting.edgeType == fontFamily) {
                        currentSelected = i
                    }
                }
                val dialog = ListDialog(
                    getString(item.title),
                    currentSelected,
                    dialogItems,
                )
                dialog.itemClickListener = CaptionValueClickListener(onValueChange, edgeTypes, dialog)
                dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
            }

            2928 -> {
                showColorPicker(
                    item,
                    customSetting.edgeColor,
                ) {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor(it)
                    )
                }
            }

            // Background color header; buildHeaders marks it disabled while showBackground is
            // false.
            2930 -> {
                showColorPicker(
                    item,
                    customSetting.backgroundColor,
                ) {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor(it)
                    )
                }
            }

            2931 -> {
                showOpacityPicker(
                    item,
                    customSetting.backgroundOpacity,
                ) {
                    viewModel.actionDispatcher(
                        CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity(it)
                    )
                }
            }

            // Dispatches the negation of showBackground as read at the top of this method, which
            // flips the switch.
            2929 -> {
                viewModel.actionDispatcher(
                    CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground(
                        !customSetting.showBackground
                    )
                )
            }
        }
    }

    /**
     * Opens a list of the colors not flagged special and preselects current. If current was
     * filtered out or is not listed, index 0 is preselected. The chosen ColorOption reaches
     * onValueChange through CaptionValueClickListener.
     */
    fun showColorPicker(
        item: CaptionSettingItem,
        current: ColorOption,
        onValueChange: (ColorOption) -> Unit,
    ) {
        // Unset and Auto are written in but drop out if their special flag is set; only the
        // filtered list decides the positions.
        val options = listOf(
            ColorOption.Unset,
            ColorOption.Auto,
            ColorOption.White,
            ColorOption.Black,
            ColorOption.Red,
            ColorOption.Yellow,
            ColorOption.Green,
            ColorOption.Cyan,
            ColorOption.Blue,
            ColorOption.Magenta,
        ).filterNot { it.special }
        var currentSelected = defaultValue
        val dialogItems = ArrayList<ListDialogItem>()
        // withIndex pairs each option with its position, which becomes the ListDialogItem id.
        for ((i, option) in options.withIndex()) {
            dialogItems.add(
                ListDialogItem(
                    i,
                    resources.getString(option.stringRes)
                )
            )
            if (current == option) {
                currentSelected = i
            }
        }
        val dialog = ListDialog(
            getString(item.title),
            currentSelected,
            dialogItems,
        )
        dialog.itemClickListener = CaptionValueClickListener(onValueChange, options, dialog)
        dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
    }

    /**
     * Works like showColorPicker, but the options come from Opacity.OpacityFinder.list() minus
     * special entries. Each item shows the opacity's label text instead of a string resource.
     */
    fun showOpacityPicker(
        item: CaptionSettingItem,
        current: Opacity,
        onValueChange: (Opacity) -> Unit,
    ) {
        var currentSelected = defaultValue
        val dialogItems = ArrayList<ListDialogItem>()
        val options = Opacity.OpacityFinder.list().filterNot { it.special }
        for ((i, opacity) in options.withIndex()) {
            dialogItems.add(
                ListDialogItem(
                    i,
                    opacity.label
                )
            )
            // A current opacity that is special or not listed matches nothing, leaving index 0
            // preselected.
            if (current == opacity) {
                currentSelected = i
            }
        }
        val dialog = ListDialog(
            getString(item.title),
            currentSelected,
            dialogItems,
        )
        dialog.itemClickListener = CaptionValueClickListener(onValueChange, options, dialog)
        dialog.showDialog(parentFragmentManager, "ListDialog", dialog.activity)
    }


    companion object {
        /**
         * Index preselected when the current value matches no listed option: the first entry.
         */
        private const val defaultValue = 0
    }
}
