package app.live.list;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public abstract class BasePresenter extends Presenter {
    public final ViewHolder viewHolder;

    public BasePresenter(ViewGroup viewGroup) {
        // Subclass onCreateViewHolder runs here, before the subclass's own fields are initialised.
        this.viewHolder = onCreateViewHolder(viewGroup);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder2) {
    }
}
