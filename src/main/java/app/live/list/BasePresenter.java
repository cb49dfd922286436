package app.live.list;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public abstract class BasePresenter extends Presenter {
    private final ViewGroup parent;
    private ViewHolder viewHolder;

    public BasePresenter(ViewGroup viewGroup) {
        this.parent = viewGroup;
    }

    /** Made on first use, so subclass onCreateViewHolder runs once the subclass's own fields are set. */
    public final ViewHolder getViewHolder() {
        if (viewHolder == null) {
            viewHolder = onCreateViewHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder2) {
    }
}
