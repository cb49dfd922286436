/*
 * Combines a search edit area, which holds the text field and a history grid, with a grid of
 * matching channels, and switches between them as focus moves. While the field has focus, it shows
 * the history when the text is empty and the results otherwise. A non-empty keyword is saved to
 * history when focus leaves the field while the channel grid holds focus. focusSearch sends
 * down-presses from the field to whichever grid is shown. An outside listener can take over
 * up-presses, and left-presses made from either grid.
 */
package tv.solvinia.mol3.cynolio.dialog;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.util.AppHelpers;

import app.favorites.SearchEditChannelBinder;

import java.util.List;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;
import tv.solvinia.mol3.cynolio.channels.ChannelGridView;
import tv.solvinia.mol3.real3.R;

public class SearchDialogSearchLayout extends FrameLayout {

    /**
     * Returns true when the owner has handled the move itself; focusSearch then returns null, so
     * no view in this layout is chosen.
     */
    public interface FocusSearchListener {
        boolean onFocusSearch(int direction);
    }

    public final SearchDialogEditLayout editLayout;
    public final ChannelGridView channelGridView;
    public final SearchEditChannelBinder channelAdapter;

    public FocusSearchListener focusSearchListener;

    public SearchDialogSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDialogSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Because attachToRoot is true, the returned view is this layout, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_search_dialog_search, this, true);

        editLayout = view.findViewById(R.id.edit_layout);
        editLayout.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppHelpers.logDebug("SearchDialogSearchLayout", "onFocusChange - editText - v: " + v + ", hasFocus: " + hasFocus);
                // Gaining focus picks the panel from the current text: for example "" shows
                // history and hides results, while "news" shows results and hides history.
                if (hasFocus) {
                    if (editLayout.getEditText().getText().toString().isEmpty()) {
                        setChannelGridViewVisibility(GONE);
                        setHistoryVisibility(VISIBLE);
                    } else {
                        setChannelGridViewVisibility(VISIBLE);
                        setHistoryVisibility(GONE);
                    }

                    // Puts the cursor after the last character so typing appends to the existing
                    // keyword.
                    if (!editLayout.getEditText().getText().toString().isEmpty()) {
                        editLayout.getEditText().setSelection(editLayout.getEditText().getText().toString().length());
                    }
                } else {
                    // Passing GONE leaves the history in place while the history grid itself holds
                    // focus; see setHistoryVisibility.
                    setHistoryVisibility(GONE);

                    if (channelGridView.hasFocus()) {

                        String keyword = editLayout.getEditText().getText().toString();
                        if (!keyword.isEmpty()) {
                            editLayout.addHistory(keyword);
                        }
                    }
                }
            }
        });

        channelGridView = view.findViewById(R.id.channel_list_grid);
        // Up from the results always returns to the text field; any other direction returns null
        // to the grid.
        channelGridView.setOnFocusSearchListener(new BaseVerticalGridView.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(int direction, View view) {
                if (direction == View.FOCUS_UP) {
                    return editLayout.getEditText();
                }

                return null;
            }
        });

        channelAdapter = new SearchEditChannelBinder();
        channelGridView.setAdapter(channelAdapter);
    }

    // ------------------------------------------------------------------------
    // Overridden Methods.
    // ------------------------------------------------------------------------
    @Override
    public final View focusSearch(View focused, int direction) {
        // The default candidate is computed first and is returned whenever none of the rules below
        // picks another view.
        View view = super.focusSearch(focused, direction);

        // Down from the text field prefers the results over the history; if neither is shown, the
        // default candidate stands.
        if (direction == FOCUS_DOWN && focused.getId() == editLayout.getEditText().getId()) {
            if (channelGridView.isShown()) {
                return channelGridView;
            }

            if (editLayout.getHistoryGridView().isShown()) {
                return editLayout.getHistoryGridView();
            }
        } else if (direction == FOCUS_UP) {
            // Only a listener that returns true blocks the move; with no listener, or on false,
            // the default candidate is used.
            if (focusSearchListener != null
                    &&focusSearchListener.onFocusSearch(direction)) {
                return null;
            }
        } else if (direction == FOCUS_LEFT &&
                (channelGridView.hasFocus() || editLayout.getHistoryGridView().hasFocus())) {
            if (focusSearchListener != null && focusSearchListener.onFocusSearch(direction)) {
                return null;
            }
        }
        return view;
    }

    // ------------------------------------------------------------------------
    // Custom Methods.
    // ------------------------------------------------------------------------

    public void setHistories(List<String> histories) {
        editLayout.setHistories(histories);
    }

    public SearchEditChannelBinder getChannelAdapter() {
        return channelAdapter;
    }

    public EditText getEditText() {
        return editLayout.getEditText();
    }

    /**
     * Adds a watcher rather than replacing one, so each call stacks another watcher on the text
     * field.
     */
    public void setEditTextWatcher(TextWatcher watcher) {
        editLayout.getEditText().addTextChangedListener(watcher);
    }

    public HistoryGridView getHistoryGridView() {
        return editLayout.getHistoryGridView();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns the up and
     * left hand-off off.
     */
    public void setOnFocusSearchListener(FocusSearchListener listener) {
        this.focusSearchListener = listener;
    }

    /**
     * Only the history container's visibility changes, not that of the edit area.
     */
    public void setHistoryVisibility(int visibility) {

        // VISIBLE shows the container only when the history has items, and selects the first one;
        // with zero items it is hidden instead.
        if (visibility == VISIBLE) {
            HistoryGridView historyGridView = editLayout.getHistoryGridView();
            AppHelpers.logDebug("SearchDialogEditLayout", "hasHistory - getItemCount: " + historyGridView.getHistoryAdapter().getItemCount());
            if (historyGridView.getHistoryAdapter().getItemCount() > 0) {
                editLayout.getHistoryContainer().setVisibility(VISIBLE);
                editLayout.getHistoryGridView().setSelectedPosition(0);
            } else {
                editLayout.getHistoryContainer().setVisibility(GONE);
            }
        } else if (visibility == GONE) {
            // GONE is ignored while the history grid has focus, so the focused view is not hidden
            // under the user.
            if (!editLayout.getHistoryGridView().hasFocus()) {
                editLayout.getHistoryContainer().setVisibility(GONE);
            }
        } else {
            // Any other value, such as INVISIBLE, is applied unchanged.
            editLayout.getHistoryContainer().setVisibility(visibility);
        }
    }

    /**
     * A VISIBLE request with zero results changes nothing, so the grid keeps its previous state;
     * any other value is applied directly.
     */
    public void setChannelGridViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (channelAdapter.getItemCount() > 0) {
                channelGridView.setVisibility(visibility);
            }
        } else {
            channelGridView.setVisibility(visibility);
        }
    }
}
