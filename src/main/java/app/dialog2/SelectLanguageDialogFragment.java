package app.dialog2;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.dialog3.CommonDialogFragment;
import app.dialog3.TwoButtonDialog;
import app.language2.LanguageItem;
import subtitle3.AttributeFactory;
import tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout.LanguageEditBaseLayout;
import tv.solvinia.mol3.dravaBex.dialog.preferredLanguages.layout.LeftMenuButtonLayout;
import tv.solvinia.mol3.real3.R;

/**
 * Lets the user pick the preferred online subtitle languages: the supported languages on one grid,
 * the chosen ones on the other, and a button that saves the choice and closes.
 */
public final class SelectLanguageDialogFragment extends CommonDialogFragment {

    /** Marks the screen that opened the dialog. */
    public interface LanguageSelectionHost {
    }

    /** A pair of ints: first is the outcome, second a position. */
    public static final class IntPair {
        public final int first;
        public final int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

    public LanguageSelectionHost host;
    public final ArrayList selectedLanguages = new ArrayList();
    public boolean languagesChanged;
    public AttributeFactory languageLoader;
    public LanguageEditBaseLayout languageEditLayout;
    public LeftMenuButtonLayout buttonsLayout;
    public AnimatorSet animatorSet;

    public SelectLanguageDialogFragment() {
        super(null, null, null, -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_preferred_languages;
    }

    @Override
    public void onAfterIcon() {
    }

    @Override
    public void onAfterTitleBar() {
    }

    @Override
    public void onAfterTitleText() {
    }

    @Override
    public void onBeforeTitleBar() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        languageEditLayout = view.findViewById(R.id.language_edit_layout);
        buttonsLayout = view.findViewById(R.id.language_buttons_layout);

        buttonsLayout.setOnClickListenerButtonOne(new ActionClickListener(this, 0));
        buttonsLayout.setTitleEventListener(new ActionClickListener(this, 1));
        buttonsLayout.setOnFocusSearchListener(new ButtonsItemViewProvider(this));
        languageEditLayout.setFocusSearchListenerSupportedLanguageList(new GridItemViewProvider(this));
        languageEditLayout.setFocusSearchListenerSelectedLanguageList(new GridItemViewProvider(this));

        // The grids are filled once the attributes are read from the bundled asset.
        languageLoader = new AttributeFactory(requireContext().getAssets());
        languageLoader.fetchAttributes(new LanguageLoadCallback(this));
    }

    /** Asks first; on OK every chosen language is unchecked and removed. */
    public final void confirmClearLanguages() {
        TwoButtonDialog confirm = new TwoButtonDialog(
                R.drawable.ic_round_border_error,
                1,
                getString(R.string.warning),
                getString(R.string.reset_subtitle_preferences_message),
                null,
                getString(R.string.ok),
                getString(R.string.cancel));
        confirm.callback = which -> {
            if (which == 0) {
                for (Object item : new ArrayList(selectedLanguages)) {
                    removeLanguage(this, (LanguageItem) item);
                    languageEditLayout.removeItem((LanguageItem) item);
                    languageEditLayout.setItemChecked(false, (LanguageItem) item);
                }
            }
        };
        confirm.showDialog(getParentFragmentManager(), "TwoButtonDialog", requireActivity());
    }

    public static void removeLanguage(SelectLanguageDialogFragment dialog, LanguageItem item) {
        if (dialog.selectedLanguages.remove(item)) {
            dialog.languagesChanged = true;
        }
    }

    /**
     * Moves focus sideways between the buttons, the supported grid and the chosen grid, in that
     * order from left to right. Null leaves the move to the view that asked.
     */
    public static View findNextFocusView(SelectLanguageDialogFragment dialog, int direction) {
        LanguageEditBaseLayout layout = dialog.languageEditLayout;
        View supported = layout.getSupportedLayout();
        View selected = layout.getSelectedLayout();
        if (direction == View.FOCUS_RIGHT) {
            if (dialog.buttonsLayout.hasFocus()) {
                return supported;
            }
            // The chosen grid takes focus only when it has an item.
            if (supported.hasFocus() && layout.getSelectedLanguageItemCount() > 0) {
                return selected;
            }
        } else if (direction == View.FOCUS_LEFT) {
            if (selected.hasFocus()) {
                return supported;
            }
            if (supported.hasFocus()) {
                return dialog.buttonsLayout.getFirstFocusableView();
            }
        }
        return null;
    }
}
