/*
 * Builds the caption settings list and reacts to clicks on it. buildHeaders reads the view model's
 * current uiState once, to fill the text-size value and to decide which caption style radio button
 * is checked. onHeaderClicked dispatches on the clicked item's id: 0 opens a text-size list
 * dialog, 1 opens a reset confirmation, and each caption style code writes that style to the view
 * model. Choosing the custom style also replaces the settings container with the advanced caption
 * settings fragment.
 */
package tv.solvinia.mol3.setting.caption.ui.header

import androidx.fragment.app.commit
import caption.CaptionStyle
import caption.TextSize
import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import settings2.CaptionSettingItems
import tv.solvinia.mol3.real3.R

class CaptionSettingRootHeaderFragment : CaptionSettingItems() {

    /**
     * Values are read from uiState when the list is built, so the checked radio button and the
     * size label show the state at that moment.
     */
    override fun buildHeaders(): List<CaptionSettingItem> {
        return listOf(*
            arrayOf<CaptionSettingItem>(
                CaptionSettingItem.DialogItem(
                    id = 0,
                    title = R.string.text_size,
                    icon = R.drawable.selectable_ic_text_size,
                    value = CaptionSettingItems.TextValue(resId = viewModel.uiState.value.fontSize.stringRes),
                ),
                CaptionSettingItem.NotificationItem(),

                CaptionSettingItem.RadioButtonItem(
                    id = CaptionStyle.BlackOnWhiteStyle.styleCode,
                    title = CaptionStyle.BlackOnWhiteStyle.labelRes,
                    checked = viewModel.uiState.value.captionStyle == CaptionStyle.BlackOnWhiteStyle,
                ),
                CaptionSettingItem.RadioButtonItem(
                    id = CaptionStyle.WhiteOnTransparentStyle.styleCode,
                    title = CaptionStyle.WhiteOnTransparentStyle.labelRes,
                    checked = viewModel.uiState.value.captionStyle == CaptionStyle.WhiteOnTransparentStyle,
                ),

                CaptionSettingItem.RadioButtonItem(
                    id = CaptionStyle.WhiteOnBlackStyle.styleCode,
                    title = CaptionStyle.WhiteOnBlackStyle.labelRes,
                    checked = viewModel.uiState.value.captionStyle == CaptionStyle.WhiteOnBlackStyle,
                ),

                CaptionSettingItem.RadioButtonItem(
                    id = CaptionStyle.YellowOnBlackStyle.styleCode,
                    title = CaptionStyle.YellowOnBlackStyle.labelRes,
                    checked = viewModel.uiState.value.captionStyle == CaptionStyle.YellowOnBlackStyle,
                ),

                CaptionSettingItem.RadioButtonItem(
                    id = CaptionStyle.CustomStyle.styleCode,
                    title = R.string.custom,
                    checked = viewModel.uiState.value.captionStyle.styleCode ==
                            CaptionStyle.CustomStyle.styleCode
                ),
                CaptionSettingItem.GeneralItem(),
            )
        )
    }

    override fun onHeaderClicked(header: CaptionSettingItem) {
        // Branches are tried in order, so a style code equal to 0 or 1 would be taken by the
        // dialog branches before reaching the style branches below.
        when (header.id) {
            /** Shows text size dialog */
            0 -> {
                val currentValue = viewModel.uiState.value.fontSize
                // The dialog rows follow the order of TextSize.list(), so a row position maps
                // straight back to a size.
                val enumValues = TextSize.list()

                val listItems = ArrayList<ListDialogItem>()
                // Stays 0 when the current size is not in the list, so the first row is
                // preselected; if the current size is the third entry, it becomes 2.
                var selectedIndex = 0
                enumValues.forEachIndexed { index, lastValue ->
                    listItems.add(
                        ListDialogItem(
                            index,
                            resources.getString(lastValue.stringRes)
                        )
                    )
                    if (currentValue == lastValue) {
                        selectedIndex = index
                    }
                }

                // Built with the header's title, the preselected row and one row per text size.
                val listDialog = ListDialog(
                    getString(header.title),
                    selectedIndex,
                    listItems
                )
                // item.id is the row position; it indexes enumValues, which is valid because
                // listItems was built in the same order.
                listDialog.onItemClickListener = { item ->
                    viewModel.setTextSize(enumValues.elementAt(item.id))
                    listDialog.dismiss()
                }
                listDialog.showDialog(
                    parentFragmentManager,
                    "ListDialog",
                    listDialog.activity
                )
            }

            /** Show reset sure dialog */
            1 -> {
                val resetDialog = TwoButtonDialog(
                    R.drawable.ic_round_border_error,
                    1,
                    getString(R.string.warning),
                    getString(R.string.reset_subtitle_preferences_message),
                    null,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                )
                // Only index 0 resets the preferences; any other index closes with nothing
                // changed.
                resetDialog.callback = OnOptionSelectedListener { index ->
                    if (index == 0) {
                        viewModel.resetPreferences()
                    }
                }
                resetDialog.showDialog(
                    parentFragmentManager,
                    "ListDialog",
                    resetDialog.activity
                )
            }

            CaptionStyle.WhiteOnBlackStyle.styleCode -> {
                viewModel.setCaptionStyle(CaptionStyle.WhiteOnBlackStyle)
            }

            CaptionStyle.WhiteOnTransparentStyle.styleCode -> {
                viewModel.setCaptionStyle(CaptionStyle.WhiteOnTransparentStyle)
            }

            CaptionStyle.BlackOnWhiteStyle.styleCode -> {
                viewModel.setCaptionStyle(CaptionStyle.BlackOnWhiteStyle)
            }

            CaptionStyle.YellowOnBlackStyle.styleCode -> {
                viewModel.setCaptionStyle(CaptionStyle.YellowOnBlackStyle)
            }

            // Stores the custom style first, then opens the advanced screen for editing it.
            CaptionStyle.CustomStyle.styleCode -> {
                viewModel.setCaptionStyle(CaptionStyle.CustomStyle)
                parentFragmentManager.commit {
                    replace(
                        /* containerViewId =*/ R.id.setting_list_container,
                        /* fragment =*/
                        CaptionSettingAdvancedHeaderFragment(),
                        /* tag =*/
                        null
                    )
                    // Putting the replace on the back stack lets Back return to this list.
                    addToBackStack("CaptionSettingAdvancedHeaderFragment")
                }
            }
        }
    }

    /**
     * Title resource shown for this settings screen.
     */
    override fun getTitleResId(): Int {
        return R.string.subtitle_appearance
    }
}
