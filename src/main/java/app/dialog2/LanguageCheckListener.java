/*
 * Keeps the dialog's selected languages in step with check changes in the supported-languages
 * grid. A check inserts the language into selectedLanguages in native-name order, makes the same
 * insert in the selected list's adapter, shows that list and marks the item checked. A language
 * that is already present is not added again, and its view is unchecked. An uncheck removes the
 * language from the dialog, then from the edit layout, and clears its check.
 */
package app.dialog2;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import app.language2.LanguageItem;
import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter;
import tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout.LanguageEditGridLayout;

public final class LanguageCheckListener implements CheckableChannelAdapter.OnItemCheckedListener {
    public final SelectLanguageDialogFragment dialog;

    public LanguageCheckListener(SelectLanguageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemChecked(BaseGridItemView view, boolean checked) {
        CheckBoxChannelItemView itemView = (CheckBoxChannelItemView) view;
        LanguageItem languageItem = (LanguageItem) itemView.getItem();
        SelectLanguageDialogFragment dialog = this.dialog;
        if (checked) {
            ArrayList selectedLanguages = dialog.selectedLanguages;
            Iterator iterator = selectedLanguages.iterator();
            // first: 0 = already selected, 1 = inserted; second: insert position (-1 = appended)
            SelectLanguageDialogFragment.IntPair result;
            // The scan for an equal entry finishes before any insert, so a duplicate ends the loop
            // with first set to 0 and the list does not change.
            while (true) {
                if (!iterator.hasNext()) {
                    dialog.languagesChanged = true;

                    int index;
                    findIndex: {
                        if (languageItem instanceof LanguageItem) {
                            // Stops at the first entry whose native name sorts after the new one,
                            // so a list that is already ordered stays ordered; inserting "Español"
                            // into [Deutsch, Français] stops at index 1.
                            for (index = 0; index < selectedLanguages.size(); ++index) {
                                LanguageItem selected = (LanguageItem) selectedLanguages.get(index);
                                if (languageItem.attribute.getNativeName().compareTo(selected.attribute.getNativeName()) < 0) {
                                    break findIndex;
                                }
                            }
                        }

                        // Reached when no entry sorts later, or when the item is null, and means
                        // append.
                        index = -1;
                    }

                    if (-1 != index) {
                        selectedLanguages.add(index, languageItem);
                    } else {
                        selectedLanguages.add(languageItem);
                    }

                    result = new SelectLanguageDialogFragment.IntPair(1, index);
                    break;
                }

                if (iterator.next().equals(languageItem)) {
                    result = new SelectLanguageDialogFragment.IntPair(0, -1);
                    break;
                }
            }

            switch (result.first) {
                case 0:
                    itemView.setChecked(false);
                    return;
                case 1:
                    LanguageEditGridLayout grid = dialog.languageEditLayout.selectedList;
                    int position = result.second;
                    // For an append the real position is worked out after adding; with three items
                    // afterwards, the insert is reported at 2.
                    if (position < 0) {
                        grid.adapter.addItem(languageItem);
                        position = grid.adapter.getItemCount() - 1;
                    } else {
                        grid.adapter.insertItem(position, languageItem);
                    }

                    grid.adapter.notifyItemInserted(position);
                    FrameLayout container = grid.gridContainer;
                    // 0 and 8 are VISIBLE and GONE, so the first selection swaps the help text for
                    // the grid.
                    if (!container.isShown()) {
                        container.setVisibility(0);
                        grid.helpLayout.setVisibility(8);
                    }
                    dialog.languageEditLayout.setItemChecked(true, languageItem);
                    return;
                default:
                    return;
            }

        } else {
            // Unchecking takes the same three steps as the end of the removal animation.
            SelectLanguageDialogFragment.removeLanguage(dialog, languageItem);
            dialog.languageEditLayout.removeItem(languageItem);
            dialog.languageEditLayout.setItemChecked(false, languageItem);
        }
    }
}
