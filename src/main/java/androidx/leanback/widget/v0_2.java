package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Presenter under the short names the app's presenters use: d creates a view holder, c binds an
 * item to it, e unbinds it. The leanback adapters call the long names, which forward here unless
 * a subclass overrides the long names itself.
 */
public abstract class v0_2 extends Presenter {

    /** View holder whose view the app reads as field a. */
    public static class a_2 extends Presenter.ViewHolder {
        public final View a;

        public a_2(View view) {
            super(view);
            this.a = view;
        }
    }

    /** Creates the view holder; a presenter that overrides onCreateViewHolder instead need not override this. */
    public a_2 d(ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no view holder");
    }

    /** Binds [item] to the holder; does nothing unless overridden. */
    public void c(a_2 viewHolder, Object item) {
    }

    /** Unbinds the holder; does nothing unless overridden. */
    public void e(a_2 viewHolder) {
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return d(parent);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        c((a_2) viewHolder, item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        e((a_2) viewHolder);
    }
}
