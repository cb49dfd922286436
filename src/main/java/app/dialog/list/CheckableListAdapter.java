/*
 * Behaves like its parent adapter, but every view holder gets a CheckableItemPresenter, whatever
 * the view type.
 */
package app.dialog.list;

import androidx.leanback.widget.Presenter;

import java.util.List;

public final class CheckableListAdapter extends ListDialogAdapter {
    public CheckableListAdapter(List items) {
        super(items);
    }

    @Override
    public final Presenter createPresenter(int viewType) {
        return new CheckableItemPresenter();
    }
}
